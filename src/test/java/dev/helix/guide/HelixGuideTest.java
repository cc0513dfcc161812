package dev.helix.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.HelixMod;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.MachineKind;
import dev.helix.lab.Multiblocks;

import guideme.Guides;
import guideme.document.block.LytItemGrid;
import guideme.document.block.LytNode;
import guideme.indices.ItemIndex;
import guideme.internal.screen.GuideScreen;
import guideme.scene.LytGuidebookScene;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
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
    for (var i = 0; i < all.size(); i++) {
      all.addAll(all.get(i).getChildren());
    }
    return all;
  }

  @Test
  void everyPageCompilesAndEveryItemHasOneHome() {
    var guide = Guides.getById(HelixGuide.ID);
    assertEquals(33, guide.getPages().size());
    var homes = new HashMap<String, Integer>();
    for (var page : guide.getPages()) {
      page.itemIds.forEach(id -> homes.merge(id.toString(), 1, Integer::sum));
      for (var node : nodes(page.getId().getPath())) {
        assertFalse(node.getClass().getSimpleName().contains("Error"), page.getId() + ": " + node.getTextContent());
      }
    }
    for (var item : BuiltInRegistries.ITEM) {
      var id = BuiltInRegistries.ITEM.getKey(item);
      if (id.getNamespace().equals("helix")) {
        assertEquals(1, homes.remove(id.toString()), id + " pages");
        assertNotNull(guide.getIndex(ItemIndex.class).get(id), id.toString());
      }
    }
    assertTrue(homes.isEmpty(), "not items: " + homes);
  }

  @Test
  void incubatorPageShowsIncubatorRecipes() {
    var nodes = nodes("machines/incubator.md");
    var text = nodes.getFirst().getTextContent();
    var shown = nodes.stream().filter(n -> n instanceof LytItemGrid).flatMap(n -> ((LytItemGrid) n).items.stream()).toList();
    var recipes = LabRecipes.forMachine(MachineKind.INCUBATOR);
    assertFalse(recipes.isEmpty());
    for (var r : recipes) {
      assertTrue(text.contains(r.title() + " — 15.0 seconds"), r.title());
      assertTrue(shown.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, r.inputs().getFirst())), r.title());
    }
  }

  @Test
  void reactorStructureSceneHoldsTheReactorParts() {
    var scene = nodes("machines/culture_bioreactor.md").stream().filter(n -> n instanceof LytGuidebookScene)
        .map(n -> ((LytGuidebookScene) n).getScene()).findFirst().orElseThrow();
    var origin = new BlockPos(0, 1, 0);
    var parts = new ArrayList<>(Multiblocks.parts(MachineKind.REACTOR, origin));
    parts.add(new Multiblocks.Part(origin, HelixMod.MACHINES.get(MachineKind.REACTOR).get()));
    parts.removeIf(p -> p.block().defaultBlockState().isAir());
    assertEquals(parts.size(), scene.getFilledBlocks().count());
    for (var p : parts) {
      assertTrue(scene.getLevel().getBlockState(p.pos()).is(p.block()), p.toString());
    }
  }

  @Test
  void usingTheFieldGuideOpensTheIndex() {
    var guide = HelixMod.stack("field_guide");
    mc.player.setItemInHand(InteractionHand.MAIN_HAND, guide);
    guide.getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
    assertEquals(HelixMod.id("index.md"), ((GuideScreen) mc.screen).getCurrentPageId());
    mc.runTick();
  }
}
