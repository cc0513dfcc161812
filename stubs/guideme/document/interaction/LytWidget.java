// Stand-in for GuideME's LytWidget (GuideME is not available here): only what Project Helix calls.
package guideme.document.interaction;

import guideme.document.block.LytNode;

import net.minecraft.client.gui.components.AbstractWidget;

public class LytWidget extends LytNode {
  private final AbstractWidget widget;

  public LytWidget(AbstractWidget widget) { this.widget = widget; }
  public AbstractWidget getWidget() { return widget; }
}
