// Stand-in for GuideME's LytFlowLink (GuideME is not available here): only what Project Helix calls.
package guideme.document.flow;

import guideme.document.interaction.InteractiveElement;
import guideme.ui.GuideUiHost;

import net.minecraft.resources.ResourceLocation;

public class LytFlowLink extends LytFlowContent implements InteractiveElement {
  public final ResourceLocation target;

  public LytFlowLink(String text, ResourceLocation target) {
    super(text);
    this.target = target;
  }

  @Override
  public boolean mouseClicked(GuideUiHost host, int x, int y, int button) {
    host.navigateTo(target);
    return true;
  }
}
