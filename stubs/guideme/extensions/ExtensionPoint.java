// Stand-in for GuideME's ExtensionPoint (GuideME is not available here): only what Project Helix calls.
package guideme.extensions;

public record ExtensionPoint<T>(Class<T> type) {
}
