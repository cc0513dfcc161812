// Stand-in for GuideME's GuidebookScene (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

import guideme.document.LytPoint;
import guideme.document.LytRect;
import guideme.scene.annotation.InWorldBoxAnnotation;
import guideme.scene.level.GuidebookLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class GuidebookScene {
  private final GuidebookLevel level;
  private final CameraSettings camera;
  private final List<InWorldBoxAnnotation> annotations = new ArrayList<>();

  public GuidebookScene(GuidebookLevel level, CameraSettings camera) {
    this.level = level;
    this.camera = camera;
  }

  public GuidebookLevel getLevel() { return level; }
  public CameraSettings getCameraSettings() { return camera; }
  public void addAnnotation(InWorldBoxAnnotation annotation) { annotations.add(annotation); }
  public List<InWorldBoxAnnotation> getInWorldAnnotations() { return annotations; }
  public Stream<BlockPos> getFilledBlocks() { return level.getFilledBlocks(); }

  public Vec3 getWorldCenter() {
    var b = getFilledBlocks().toList();
    if (b.isEmpty()) {
      return Vec3.ZERO;
    }
    var x = b.stream().mapToInt(BlockPos::getX).summaryStatistics();
    var y = b.stream().mapToInt(BlockPos::getY).summaryStatistics();
    var z = b.stream().mapToInt(BlockPos::getZ).summaryStatistics();
    return new Vec3((x.getMin() + x.getMax() + 1) / 2.0, (y.getMin() + y.getMax() + 1) / 2.0, (z.getMin() + z.getMax() + 1) / 2.0);
  }

  // Shifts the view so the middle of the blocks' screen extent is the middle of the viewport.
  public void centerScene() {
    camera.offsetX = camera.offsetY = 0;
    var x = getFilledBlocks().mapToDouble(p -> camera.project(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5)[0]).summaryStatistics();
    var y = getFilledBlocks().mapToDouble(p -> camera.project(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5)[1]).summaryStatistics();
    if (x.getCount() > 0) {
      camera.offsetX = (camera.getViewportSize().width() - x.getMin() - x.getMax()) / 2 / (16 * camera.getZoom());
      camera.offsetY = (y.getMin() + y.getMax() - camera.getViewportSize().height()) / 2 / (16 * camera.getZoom());
    }
  }

  public LytPoint worldToScreen(float x, float y, float z) { return camera.point(x, y, z); }

  public LytPoint screenToDocument(LytPoint screen, LytRect viewport) {
    return new LytPoint(viewport.x() + screen.x(), viewport.y() + screen.y());
  }

  // Filled blocks far to near, for painting.
  List<BlockPos> paintOrder() {
    return getFilledBlocks().sorted(Comparator.comparingDouble(
        p -> camera.project(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5)[2])).toList();
  }

  // Nearest block whose center is within half a block of the viewport point.
  BlockPos pick(float x, float y) {
    var radius = 8 * camera.getZoom();
    BlockPos best = null;
    for (var p : paintOrder()) {
      var c = camera.project(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5);
      if (Math.abs(c[0] - x) <= radius && Math.abs(c[1] - y) <= radius) {
        best = p;
      }
    }
    return best;
  }
}
