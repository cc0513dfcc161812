// Stand-in for GuideME's InteractiveElement (GuideME is not available here): only what Project Helix calls.
package guideme.document.interaction;

import guideme.ui.GuideUiHost;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public interface InteractiveElement {
  default boolean mouseClicked(GuideUiHost host, int x, int y, int button) { return false; }
  default boolean mouseReleased(GuideUiHost host, int x, int y, int button) { return false; }
  default void mouseMoved(GuideUiHost host, int x, int y) {}
  default Optional<Component> getTooltip(float x, float y) { return Optional.empty(); }
}
