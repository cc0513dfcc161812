// Stand-in for GuideME's LytPoint (GuideME is not available here): only what Project Helix calls.
package guideme.document;

public record LytPoint(float x, float y) {
}
