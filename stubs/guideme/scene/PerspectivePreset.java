// Stand-in for GuideME's PerspectivePreset (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

public enum PerspectivePreset {
  ISOMETRIC_NORTH_WEST(30, 45);

  final float rotationX;
  final float rotationY;

  PerspectivePreset(float rotationX, float rotationY) {
    this.rotationX = rotationX;
    this.rotationY = rotationY;
  }
}
