// Stand-in for GuideME's CameraSettings (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

import guideme.document.LytPoint;
import guideme.document.LytSize;

import net.minecraft.world.phys.Vec3;

// Orthographic camera: yaw (rotationY) then pitch (rotationX) around the rotation center, 16 px per block at zoom 1.
public class CameraSettings {
  float rotationX, rotationY;
  private float zoom = 1;
  private Vec3 center = Vec3.ZERO;
  double offsetX, offsetY;
  private LytSize viewportSize = new LytSize(256, 160);

  public void setPerspectivePreset(PerspectivePreset preset) {
    rotationX = preset.rotationX;
    rotationY = preset.rotationY;
  }

  public float getZoom() { return zoom; }
  public void setZoom(float zoom) { this.zoom = zoom; }
  public float getRotationY() { return rotationY; }
  public void setRotationCenter(Vec3 center) { this.center = center; }
  public LytSize getViewportSize() { return viewportSize; }
  public void setViewportSize(LytSize size) { viewportSize = size; }

  public SavedCameraSettings save() {
    return new SavedCameraSettings(rotationX, rotationY, zoom, offsetX, offsetY);
  }

  public void restore(SavedCameraSettings saved) {
    rotationX = saved.rotationX();
    rotationY = saved.rotationY();
    zoom = saved.zoom();
    offsetX = saved.offsetX();
    offsetY = saved.offsetY();
  }

  // [screen x, screen y, depth (larger is nearer)]
  double[] project(double x, double y, double z) {
    double px = x - center.x, py = y - center.y, pz = z - center.z;
    double yaw = Math.toRadians(rotationY), pitch = Math.toRadians(rotationX);
    double rx = px * Math.cos(yaw) - pz * Math.sin(yaw), rz = px * Math.sin(yaw) + pz * Math.cos(yaw);
    double ry = py * Math.cos(pitch) + rz * Math.sin(pitch);
    double s = 16 * zoom;
    return new double[] {viewportSize.width() / 2.0 + (rx + offsetX) * s,
        viewportSize.height() / 2.0 - (ry + offsetY) * s, py * Math.sin(pitch) - rz * Math.cos(pitch)};
  }

  LytPoint point(double x, double y, double z) {
    var p = project(x, y, z);
    return new LytPoint((float) p[0], (float) p[1]);
  }
}
