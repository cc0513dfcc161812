// Stand-in for GuideME's GuidesCommon (GuideME is not available here): only what Project Helix calls.
package guideme;

import guideme.internal.screen.GuideScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

// Client and integrated server share one process here, so the guide screen opens directly.
public final class GuidesCommon {
  private GuidesCommon() {}
  public static void openGuide(Player player, ResourceLocation guideId) { openGuide(player, guideId, null); }

  public static void openGuide(Player player, ResourceLocation guideId, PageAnchor anchor) {
    var guide = Guides.getById(guideId);
    if (guide == null) {
      throw new IllegalArgumentException("Unknown guide " + guideId);
    }
    Minecraft.getInstance().setScreen(new GuideScreen(guide, anchor == null ? PageAnchor.page(guide.getStartPage()) : anchor));
  }
}
