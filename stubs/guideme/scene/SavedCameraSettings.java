// Stand-in for GuideME's SavedCameraSettings (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

public record SavedCameraSettings(float rotationX, float rotationY, float zoom, double offsetX, double offsetY) {
}
