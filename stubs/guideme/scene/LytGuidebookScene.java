// Stand-in for GuideME's LytGuidebookScene (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

import guideme.document.LytRect;
import guideme.document.LytSize;
import guideme.document.block.LytNode;
import guideme.document.interaction.InteractiveElement;
import guideme.document.interaction.LytWidget;
import guideme.extensions.ExtensionCollection;
import guideme.ui.GuideUiHost;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// A scene widget: its Viewport child rotates on drag and labels hovered blocks; a "+" button zooms in.
public class LytGuidebookScene extends LytNode {
  public interface Painter {
    void fill(int x0, int y0, int x1, int y1, int argb);
  }

  private final ExtensionCollection extensions;
  private GuidebookScene scene;
  private boolean interactive, fullWidth;
  private int padding;
  private final Viewport viewport = new Viewport();
  private final LytWidget zoomInButton = new LytWidget(Button.builder(Component.literal("+"),
      b -> scene.getCameraSettings().setZoom(scene.getCameraSettings().getZoom() * 1.25f)).bounds(0, 0, 12, 12).build());

  public LytGuidebookScene(ExtensionCollection extensions) {
    this.extensions = extensions;
    children.add(viewport);
    children.add(zoomInButton);
  }

  public GuidebookScene getScene() { return scene; }
  public void setScene(GuidebookScene scene) { this.scene = scene; }
  public boolean isInteractive() { return interactive; }
  public void setInteractive(boolean interactive) { this.interactive = interactive; }
  public boolean isFullWidth() { return fullWidth; }
  public void setFullWidth(boolean fullWidth) { this.fullWidth = fullWidth; }
  public void setPadding(int padding) { this.padding = padding; }

  @Override
  public void setBounds(LytRect bounds) {
    super.setBounds(bounds);
    var inner = new LytRect(bounds.x() + padding, bounds.y() + padding, bounds.width() - 2 * padding, bounds.height() - 2 * padding);
    viewport.setBounds(inner);
    scene.getCameraSettings().setViewportSize(new LytSize(inner.width(), inner.height()));
    zoomInButton.getWidget().setPosition(inner.x() + inner.width() - 14, inner.y() + 2);
  }

  // Blocks as squares far to near, with their annotation's colour as a frame; coordinates in viewport pixels * scale.
  public void paint(Painter painter, float scale) {
    // Each block is drawn as a flat square whose colour comes from the hash of its block name.
    // GuideME instead renders the scene's block models in 3D.
    var camera = scene.getCameraSettings();
    var size = camera.getViewportSize();
    painter.fill(0, 0, (int) (size.width() * scale), (int) (size.height() * scale), 0xFF1F2B30);
    var half = (int) (5 * camera.getZoom() * scale);
    for (var pos : scene.paintOrder()) {
      var c = camera.project(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
      int x = (int) (c[0] * scale), y = (int) (c[1] * scale);
      var frame = scene.getInWorldAnnotations().stream().filter(a -> a.pos.equals(pos)).findFirst();
      painter.fill(x - half, y - half, x + half, y + half, frame.map(a -> a.color.argb()).orElse(0xFF101010));
      var hash = scene.getLevel().getBlockState(pos).getBlock().getName().getString().hashCode();
      var border = Math.max(1, half / 6);
      painter.fill(x - half + border, y - half + border, x + half - border, y + half - border,
          0xFF000000 | (hash & 0x7F7F7F) + 0x303030);
    }
  }

  /**
   * hideDebugElements is ignored here. The image is this flat painting drawn with AWT, whereas
   * GuideME exports its rendered 3D scene.
   */
  public byte[] exportAsPng(float scale, boolean hideDebugElements) {
    var size = scene.getCameraSettings().getViewportSize();
    var image = new BufferedImage(Math.max(1, (int) (size.width() * scale)), Math.max(1, (int) (size.height() * scale)),
        BufferedImage.TYPE_INT_ARGB);
    var g = image.createGraphics();
    paint((x0, y0, x1, y1, argb) -> {
      g.setColor(new Color(argb, true));
      g.fillRect(x0, y0, x1 - x0, y1 - y0);
    }, scale);
    g.dispose();
    var out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  final class Viewport extends LytNode implements InteractiveElement {
    private int dragX, dragY;
    private boolean dragging;

    @Override
    public boolean mouseClicked(GuideUiHost host, int x, int y, int button) {
      if (!interactive || button != 0) {
        return false;
      }
      dragging = true;
      dragX = x;
      dragY = y;
      host.captureMouse(this);
      return true;
    }

    @Override
    public void mouseMoved(GuideUiHost host, int x, int y) {
      if (dragging) {
        var camera = scene.getCameraSettings();
        camera.rotationY += x - dragX;
        camera.rotationX = Math.clamp(camera.rotationX + y - dragY, -89, 89);
        dragX = x;
        dragY = y;
      }
    }

    @Override
    public boolean mouseReleased(GuideUiHost host, int x, int y, int button) {
      dragging = false;
      host.releaseMouseCapture(this);
      return true;
    }

    @Override
    public Optional<Component> getTooltip(float x, float y) {
      var pos = scene.pick(x - bounds.x(), y - bounds.y());
      if (pos == null) {
        return Optional.empty();
      }
      var annotation = scene.getInWorldAnnotations().stream().filter(a -> a.pos.equals(pos)).findFirst();
      for (var strategy : extensions.get(ImplicitAnnotationStrategy.EXTENSION_POINT)) {
        if (annotation.isEmpty()) {
          annotation = Optional.ofNullable(strategy.getAnnotation(scene.getLevel(), scene.getLevel().getBlockState(pos),
              new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false)));
        }
      }
      return annotation.map(a -> a.getTooltipContent());
    }
  }
}
