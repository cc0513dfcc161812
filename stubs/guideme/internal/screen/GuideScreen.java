// Stand-in for GuideME's GuideScreen (GuideME is not available here): draws a page as text through GuiGraphics.
package guideme.internal.screen;

import guideme.Guide;
import guideme.PageAnchor;
import guideme.document.LytPoint;
import guideme.document.LytRect;
import guideme.document.block.LytBlockContainer;
import guideme.document.block.LytHeading;
import guideme.document.block.LytItemGrid;
import guideme.document.block.LytParagraph;
import guideme.document.flow.LytFlowLink;
import guideme.document.interaction.InteractiveElement;
import guideme.document.interaction.LytWidget;
import guideme.scene.LytGuidebookScene;
import guideme.ui.GuideUiHost;

import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

// Document coordinates are screen coordinates: the page is laid out each frame below the title bar, moved up by scroll.
public class GuideScreen extends Screen implements GuideUiHost {
  private final Guide guide;
  private ResourceLocation pageId;
  private LytBlockContainer document;
  private InteractiveElement captured;
  private int scroll, bottom;

  public GuideScreen(Guide guide, PageAnchor anchor) {
    super(Component.literal("Guide"));
    this.guide = guide;
    navigateTo(anchor.pageId());
  }

  @Override
  public void navigateTo(ResourceLocation id) {
    if (guide.getPage(id) == null) {
      throw new IllegalArgumentException("No guide page " + id);
    }
    pageId = id;
    scroll = 0;
    document = guide.getPage(id).document();
  }

  public ResourceLocation getCurrentPageId() { return pageId; }
  public double getEffectiveScale() { return minecraft.getWindow().getGuiScale(); }
  private LytBlockContainer getDocument() { return document; }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    g.fill(0, 0, width, height, 0xFFF3EFE4);
    // The page is laid out anew every frame as plain wrapped text, 10 pixels per line, with each
    // scene a fixed 176 pixels tall. GuideME instead lays the document out through its own layout
    // engine with styled text.
    int y = 20 - scroll, w = width - 20;
    for (var node : document.getChildren()) {
      var h = 0;
      if (node instanceof LytGuidebookScene scene) {
        scene.setBounds(new LytRect(10, y, scene.isFullWidth() ? w : Math.min(w, 272), h = 176));
        var v = scene.getChildren().getFirst().getBounds();
        scene.paint((x0, y0, x1, y1, argb) -> g.fill(v.x() + x0, v.y() + y0, v.x() + x1, v.y() + y1, argb), 1);
        ((LytWidget) scene.getChildren().get(1)).getWidget().render(g, mouseX, mouseY, partialTick);
      } else {
        var text = !(node instanceof LytItemGrid grid) ? node.getTextContent() : grid.items.stream()
            .map(s -> s.getCount() + "× " + BuiltInRegistries.ITEM.getKey(s.getItem()).getPath())
            .collect(Collectors.joining(",  ", "[ ", " ]"));
        var color = node instanceof LytHeading ? 0xFF14545A
            : node.getClass().getSimpleName().contains("Error") ? 0xFFC0392B : 0xFF2B2B2B;
        for (var line : font.split(Component.literal(text), w)) {
          g.drawString(font, line, 10, y + h, color, false);
          h += 10;
        }
        node.setBounds(new LytRect(10, y, w, h));
      }
      y += h + (node instanceof LytHeading ? 2 : 6);
    }
    bottom = y + scroll;
    g.fill(0, 0, width, 18, 0xFFE2DCCB);
    g.drawString(font, guide.getPage(pageId).title, 10, 6, 0xFF237B81, false);
    if (bottom > height) {
      g.drawString(font, "▲  ▼", width - 34, 6, 0xFF237B81, false);
    }
    var tip = at(mouseX, mouseY) == null ? null : at(mouseX, mouseY).getTooltip(mouseX, mouseY).orElse(null);
    if (tip != null) {
      var x = Math.min(mouseX + 8, width - font.width(tip.getString()) - 8);
      g.fill(x, mouseY - 14, x + 6 + font.width(tip.getString()), mouseY, 0xF0100010);
      g.drawString(font, tip.getString(), x + 3, mouseY - 11, 0xFFFFFFFF, false);
    }
  }

  // The interactive element under a point: a scene viewport, or the link under it in a paragraph.
  private InteractiveElement at(double x, double y) {
    for (var node : document.getChildren()) {
      if (node.getBounds().contains((float) x, (float) y)) {
        if (node instanceof LytParagraph p) {
          return link(p, x, y);
        }
        for (var child : node.getChildren()) {
          if (child instanceof InteractiveElement e && child.getBounds().contains((float) x, (float) y)) {
            return e;
          }
        }
      }
    }
    return null;
  }

  // The point's line and column give a character of the paragraph's text (each drawn line found again in it), then its flow.
  private LytFlowLink link(LytParagraph p, double x, double y) {
    var text = p.getTextContent();
    var lines = font.split(Component.literal(text), p.getBounds().width());
    int row = (int) (y - p.getBounds().y()) / 10, col = (int) (x - p.getBounds().x()) / 6, at = 0;
    if (row >= lines.size() || col >= lines.get(row).text().length()) {
      return null;
    }
    for (var i = 0; i <= row; i++) {
      at = text.indexOf(lines.get(i).text(), at) + (i < row ? lines.get(i).text().length() : col);
    }
    for (var flow : p.content) {
      if (at < flow.text.length()) {
        return flow instanceof LytFlowLink link ? link : null;
      }
      at -= flow.text.length();
    }
    return null;
  }

  @Override
  public boolean mouseClicked(double x, double y, int button) {
    // Scrolling happens only through these title-bar arrows, half a screen per click. GuideME's
    // screen also scrolls with the mouse wheel.
    if (y < 18 && x >= width - 36 && bottom > height) {
      scroll = Math.clamp(scroll + (x < width - 20 ? -1 : 1) * height / 2, 0, bottom - height + 10);
      return true;
    }
    for (var node : document.getChildren()) {
      if (node instanceof LytGuidebookScene s && ((LytWidget) s.getChildren().get(1)).getWidget().mouseClicked(x, y, button)) {
        return true;
      }
    }
    return at(x, y) != null && at(x, y).mouseClicked(this, (int) x, (int) y, button);
  }

  @Override
  public void mouseMoved(double x, double y) {
    if (captured != null) {
      captured.mouseMoved(this, (int) x, (int) y);
    }
  }

  @Override public void captureMouse(InteractiveElement element) { captured = element; }
  @Override public LytPoint getScreenPoint(LytPoint documentPoint) { return documentPoint; }

  @Override
  public void releaseMouseCapture(InteractiveElement element) {
    if (captured == element) {
      captured = null;
    }
  }
}
