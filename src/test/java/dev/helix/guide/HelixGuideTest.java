/*
 * Starts one client for the whole class, flattens a guide page's document into a list of every
 * node, and checks the incubator page against LabRecipes. Each incubator recipe's title followed
 * by "— 15.0 seconds" must appear in the page text, and its first input must be shown in some item
 * grid. The recipe list is asserted non-empty so the loop cannot pass with nothing checked.
 */
package dev.helix.guide;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.HelixMod;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.MachineKind;

import guideme.Guides;
import guideme.document.block.LytItemGrid;
import guideme.document.block.LytNode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The field guide as the client loads it: pages from the mod's resources, compiled with the mod's tags.
class HelixGuideTest {
  static Minecraft mc;

  @BeforeAll
  static void start(@TempDir Path dir) {
    mc = Main.start(dir.toFile(), "guide", "Reader");
  }

  static List<LytNode> nodes(String page) {
    var all = new ArrayList<LytNode>(List.of(Guides.getById(HelixGuide.ID).getPage(HelixMod.id(page)).document()));
    // Breadth-first flattening: size() is read on every pass, so children appended during the loop
    // are visited in turn and all descendants end up in the list.
    for (var i = 0; i < all.size(); i++) {
      all.addAll(all.get(i).getChildren());
    }
    return all;
  }

  @Test
  void incubatorPageShowsIncubatorRecipes() {
    var nodes = nodes("machines/incubator.md");
    // The first node is the page's document root, so its text content covers the whole page.
    var text = nodes.getFirst().getTextContent();
    var shown = nodes.stream().filter(n -> n instanceof LytItemGrid).flatMap(n -> ((LytItemGrid) n).items.stream()).toList();
    var recipes = LabRecipes.forMachine(MachineKind.INCUBATOR);
    assertFalse(recipes.isEmpty());
    for (var r : recipes) {
      assertTrue(text.contains(r.title() + " — 15.0 seconds"), r.title());
      assertTrue(shown.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, r.inputs().getFirst())), r.title());
    }
  }
}
