// Stand-in for GuideME's GuideUiHost (GuideME is not available here): only what Project Helix calls.
package guideme.ui;

import guideme.document.LytPoint;
import guideme.document.interaction.InteractiveElement;

import net.minecraft.resources.ResourceLocation;

public interface GuideUiHost {
  void captureMouse(InteractiveElement element);

  void releaseMouseCapture(InteractiveElement element);

  LytPoint getScreenPoint(LytPoint documentPoint);

  void navigateTo(ResourceLocation pageId);
}
