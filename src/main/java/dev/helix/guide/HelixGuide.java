/*
 * Registers the Project Helix field guide with GuideME and offers helpers around it. `register`
 * sets the start page, two custom Markdown tags and a hover box for scene blocks. `login` gives
 * each player one field guide item the first time they join, tracked in persistent player data.
 * `open` and `machinePage` let other code jump to a page by its relative path.
 */
package dev.helix.guide;

import dev.helix.HelixMod;
import dev.helix.LabItem;
import dev.helix.lab.MachineKind;

import guideme.Guide;
import guideme.GuidesCommon;
import guideme.PageAnchor;
import guideme.color.ConstantColor;
import guideme.compiler.TagCompiler;
import guideme.scene.ImplicitAnnotationStrategy;
import guideme.scene.annotation.InWorldBoxAnnotation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class HelixGuide {
  public static final ResourceLocation ID = HelixMod.id("laboratory");

  private HelixGuide() {
  }

  public static void register() {
    Guide.builder(ID)
        .startPage(HelixMod.id("index.md"))
        .extension(TagCompiler.EXTENSION_POINT, new LabRecipesTag())
        .extension(TagCompiler.EXTENSION_POINT, new MultiblockSceneTag())
        .extension(ImplicitAnnotationStrategy.EXTENSION_POINT, (level, state, hit) -> {
          // Every hovered block in a guide scene gets a box in one fixed colour, with the block's
          // name as the tooltip.
          var annotation = InWorldBoxAnnotation.forBlock(hit.getBlockPos(), new ConstantColor(0xFFD2E7E8));
          annotation.setTooltipContent(state.getBlock().getName());
          return annotation;
        })
        .build();
  }

  public static void login(PlayerEvent.PlayerLoggedInEvent event) {
    var player = event.getEntity();
    // For a first login `getCompound` yields a new empty compound, so the flag reads false and the
    // guide is handed out.
    var persisted = player.getPersistentData().getCompound("PlayerPersisted");
    if (!persisted.getBoolean("helix_guide_given")) {
      LabItem.give(player, HelixMod.stack("field_guide"));
      persisted.putBoolean("helix_guide_given", true);
      // The compound must be written back, because on a first login it is detached from the player
      // data; without this the flag is lost and the guide is given again at every login.
      player.getPersistentData().put("PlayerPersisted", persisted);
    }
  }

  public static void open(Player player, String page) {
    // `page` is a path inside the mod namespace, such as the result of `machinePage`.
    GuidesCommon.openGuide(player, ID, PageAnchor.page(HelixMod.id(page)));
  }

  public static String machinePage(MachineKind kind) {
    // For example, a kind whose id is "reactor" maps to "machines/reactor.md".
    return "machines/" + kind.id + ".md";
  }
}
