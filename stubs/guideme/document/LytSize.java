// Stand-in for GuideME's LytSize (GuideME is not available here): only what Project Helix calls.
package guideme.document;

public record LytSize(int width, int height) {
}
