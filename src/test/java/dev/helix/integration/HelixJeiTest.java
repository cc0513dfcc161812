/*
 * Starts one client for the class and drives JEI through HelixJei.runtime. It checks that each
 * MachineKind's category reports its registered type and holds exactly
 * LabRecipes.forMachine(kind), in order. It also checks that transferring an incubator recipe into
 * an open centrifuge is refused with the machine message and leaves slot 0 empty. open and
 * transfer each do work meant for the other side, then run one client tick so the result is
 * visible before they return.
 */
package dev.helix.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.HelixMod;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.recipe.transfer.IRecipeTransferError;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The JEI plug-in as the client's JEI runs it: registration, lookup and recipe transfer into an open machine.
class HelixJeiTest {
  static Minecraft mc;

  @BeforeAll
  static void start(@TempDir Path dir) {
    mc = Main.start(dir.toFile(), "jei", "Cook");
  }

  static List<String> ids(List<LabRecipe> recipes) {
    return recipes.stream().map(LabRecipe::id).toList();
  }

  static ServerPlayer serverPlayer() {
    return mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
  }

  // Places the machine beside the player, gives the player the recipe's inputs and opens the machine.
  static LabMenu open(MachineKind kind, LabRecipe recipe) {
    // World changes run on the integrated server's thread through execute; the runTick that
    // follows lets the opened menu reach mc.player.
    mc.getSingleplayerServer().execute(() -> {
      var player = serverPlayer();
      var pos = player.blockPosition().east(2);
      player.serverLevel().setBlockAndUpdate(pos, HelixMod.MACHINES.get(kind).get().defaultBlockState());
      var m = (MachineEntity) player.serverLevel().getBlockEntity(pos);
      // The inventory is cleared first so it holds only the recipe inputs, each added as a copy so
      // the recipe's own stacks are left untouched.
      player.getInventory().clearContent();
      recipe.inputs().forEach(s -> player.getInventory().add(s.copy()));
      // The menu's extra data is the block position followed by the kind ordinal, so whatever
      // reads it must take them in that order.
      player.openMenu(m, b -> { b.writeBlockPos(pos); b.writeVarInt(kind.ordinal()); });
    });
    mc.runTick();
    return (LabMenu) mc.player.containerMenu;
  }

  static IRecipeTransferError transfer(LabMenu menu, MachineKind category, LabRecipe recipe) {
    var rm = HelixJei.runtime.getRecipeManager();
    var cat = rm.getRecipeCategory(HelixJei.TYPES.get(category));
    var layout = rm.createRecipeLayoutDrawable(cat, recipe,
        HelixJei.runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup()).orElseThrow();
    var handler = HelixJei.runtime.getRecipeTransferManager().getRecipeTransferHandler(menu, cat).orElseThrow();
    // maxTransfer false and doTransfer true: move one set of inputs for real, not just check
    // whether it could be done.
    var error = handler.transferRecipe(menu, recipe, layout.getRecipeSlotsView(), mc.player, false, true);
    mc.runTick();
    return error;
  }

  @Test
  void everyMachineCategoryHoldsExactlyItsRecipes() {
    var rm = HelixJei.runtime.getRecipeManager();
    for (var kind : MachineKind.values()) {
      var type = HelixJei.TYPES.get(kind);
      assertEquals(type, rm.getRecipeCategory(type).getRecipeType());
      // Comparing id lists checks both membership and order; kind.id names the failing machine in
      // the message.
      assertEquals(ids(LabRecipes.forMachine(kind)), ids(rm.createRecipeLookup(type).get().toList()), kind.id);
    }
  }

  @Test
  void transferIntoTheWrongMachineIsRefused() {
    var recipe = LabRecipes.forMachine(MachineKind.INCUBATOR).getFirst();
    var menu = open(MachineKind.CENTRIFUGE, recipe);
    // String.valueOf yields "null" when the transfer succeeds, so success also fails this
    // equality.
    assertEquals("Open the correct laboratory machine.", String.valueOf(transfer(menu, MachineKind.INCUBATOR, recipe)));
    assertTrue(menu.inventory.getItem(0).isEmpty());
  }
}
