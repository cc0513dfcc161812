/*
 * Runs a scripted client smoke test, one step per call to tick(), and checks the guide and JEI
 * integration end to end. On the first ready tick it validates every guide page and every JEI
 * recipe layout, then opens the guide index. After that, fixed tick numbers open guide pages and
 * JEI views, ask the integrated server to place machines and stock the player, run JEI recipe
 * transfers, assert the synced menu state and save screenshots. From tick 800 control passes to
 * the multiblock smoke each tick, and the game stops at a configurable end tick. Any throwable
 * records the failure and stops the game at once.
 */
package dev.helix.client;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.guide.HelixGuide;
import dev.helix.integration.HelixJei;
import dev.helix.integration.LabRecipe;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import guideme.Guide;
import guideme.Guides;
import guideme.document.block.LytNode;
import guideme.indices.ItemIndex;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class ClientIntegrationSmoke {
    /**
     * Shared step counter for the whole schedule and for the delegated guide-only and multiblock
     * smokes; it only advances on ticks where tick() passes its readiness check.
     */
    static int ticks;
    static boolean setup;
    /**
     * Holds the throwable that ended the run, so it is non-null only after a failed step.
     */
    static Throwable failure;

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Ticks taken while there is no player, the JEI runtime is not ready, or a loading overlay
        // is shown are not counted, so every scheduled step runs against a usable client.
        if (mc.player == null || HelixJei.runtime == null || mc.getOverlay() != null) return;
        ticks++;
        try {
            // In guide-only mode tick 1 still runs the full validation below, but from tick 2 on
            // each tick goes to the readability smoke and nothing else in this schedule runs.
            if (ticks >= 2 && Boolean.getBoolean("helix.guideOnlySmoke")) {
                ClientGuideReadabilitySmoke.tick(ticks);
                return;
            }
            if (ticks == 1) {
                Guide guide = Guides.getById(HelixGuide.ID);
                // The page count is hard-coded, so adding or removing a guide page means updating
                // both this check and the success message below.
                if (guide.getPages().size() != 33) throw new IllegalStateException("Guide pages: " + guide.getPages().size());
                for (Item item : BuiltInRegistries.ITEM) {
                    ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
                    // Every registered item in the helix namespace must appear in the guide's item
                    // index; a single unmapped item fails the run.
                    if (id.getNamespace().equals("helix") && guide.getIndex(ItemIndex.class).get(id) == null) {
                        throw new IllegalStateException("Missing item guide mapping: " + id);
                    }
                }
                for (var page : guide.getPages()) {
                    // Fetches each page's compiled form and walks its node tree, so compile errors
                    // surface here rather than as broken pages on screen.
                    var compiled = guide.getPage(page.getId());
                    if (compiled == null) throw new IllegalStateException("Missing page " + page.getId());
                    checkNodes(compiled.document());
                }
                IRecipeManager rm = HelixJei.runtime.getRecipeManager();
                for (MachineKind k : MachineKind.values()) {
                    // The JEI lookup count must equal the mod's own list for each machine kind; a
                    // recipe that JEI drops or adds shows up as a mismatch.
                    long count = rm.createRecipeLookup(HelixJei.TYPES.get(k)).get().count();
                    if (count != LabRecipes.forMachine(k).size())
                        throw new IllegalStateException("JEI missing recipes " + k);
                    for (LabRecipe recipe : LabRecipes.forMachine(k)) {
                        // An empty layout means the category could not lay out that recipe, which
                        // is checked per recipe so the message names the one at fault.
                        if (rm.createRecipeLayoutDrawable(rm.getRecipeCategory(HelixJei.TYPES.get(k)), recipe,
                                HelixJei.runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup()).isEmpty())
                            throw new IllegalStateException("Bad JEI layout " + recipe.id());
                    }
                }
                for (LabRecipe recipe : LabRecipes.fieldwork()) {
                    if (rm.createRecipeLayoutDrawable(rm.getRecipeCategory(HelixJei.FIELDWORK), recipe,
                            HelixJei.runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup()).isEmpty())
                        throw new IllegalStateException("Bad fieldwork layout " + recipe.id());
                }
                System.out.println("HELIX INTEGRATION: all 33 guide pages and " + LabRecipes.all().size()
                        + " machine recipes verified");
                // Opening the index here puts the guide on screen for the cursor parking at tick 3
                // and the screenshot at tick 35.
                HelixGuide.open(mc.player, "index.md");
            }
            if (ticks == 3 || ticks == 43) {
                // Park the cursor in the bottom-right corner so no tooltip covers the screenshot
                for (String field : List.of("xpos", "ypos")) {
                    // The handler's cursor fields are written by reflection in window pixels; on a
                    // 1920×1080 window xpos becomes 1896 and ypos 1056.
                    Field f = MouseHandler.class.getDeclaredField(field);
                    f.setAccessible(true);
                    f.setDouble(mc.mouseHandler, field.equals("xpos")
                            ? mc.getWindow().getScreenWidth() - 24
                            : mc.getWindow().getScreenHeight() - 24);
                }
                // The screen is told about the move in its own scaled units, 12 in from each edge,
                // so its hover state matches the parked cursor; mc.screen must be open here or
                // this throws and fails the run.
                mc.screen.mouseMoved(mc.screen.width - 12, mc.screen.height - 12);
            }
            // Each screenshot comes about 30 ticks after its page or view opens, which gives the
            // screen time to render fully.
            if (ticks == 35) shot("helix-guideme-index.png");
            if (ticks == 40) HelixGuide.open(mc.player, "machines/incubator.md");
            if (ticks == 75) shot("helix-guideme-incubator.png");
            if (ticks == 80) HelixJei.runtime.getRecipesGui()
                    .showTypes(List.of(HelixJei.TYPES.get(MachineKind.INCUBATOR)));
            if (ticks == 115) shot("helix-jei-incubator.png");
            if (ticks == 120) {
                mc.setScreen(null);
                UUID id = mc.player.getUUID();
                // World changes run on the server thread, and the player is found again by UUID
                // because the client player object cannot be used there.
                mc.getSingleplayerServer().execute(() -> {
                    ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                    BlockPos pos = player.blockPosition().east(2);
                    ServerLevel level = player.serverLevel();
                    level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.INCUBATOR).get().defaultBlockState());
                    // The incubator is emptied and the player's inventory cleared, so the only
                    // items available to the transfer are the copied inputs of the first incubator
                    // recipe.
                    MachineEntity m = (MachineEntity) level.getBlockEntity(pos); m.clearContent();
                    player.getInventory().clearContent();
                    LabRecipe recipe = LabRecipes.forMachine(MachineKind.INCUBATOR).get(0);
                    for (ItemStack in : recipe.inputs()) if (!in.isEmpty()) player.getInventory().add(in.copy());
                    // The extra buffer carries the block position and then the machine kind
                    // ordinal for the client-side menu.
                    player.openMenu(m, b -> { b.writeBlockPos(pos); b.writeVarInt(m.kind().ordinal()); });
                });
            }
            if (ticks == 150) {
                // Thirty ticks after the server setup, the incubator menu must be the open
                // container, otherwise the run fails here.
                if (!(mc.player.containerMenu instanceof LabMenu menu)) throw new IllegalStateException("Test menu missing");
                LabRecipe recipe = LabRecipes.forMachine(MachineKind.INCUBATOR).get(0);
                IRecipeManager rm = HelixJei.runtime.getRecipeManager();
                IRecipeCategory<LabRecipe> cat = rm.getRecipeCategory(HelixJei.TYPES.get(MachineKind.INCUBATOR));
                IRecipeLayoutDrawable<LabRecipe> layout = rm.createRecipeLayoutDrawable(cat, recipe, HelixJei.runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup()).orElseThrow();
                IRecipeTransferHandler<LabMenu, LabRecipe> handler = HelixJei.runtime.getRecipeTransferManager().getRecipeTransferHandler(menu, cat).orElseThrow();
                // The last two arguments ask for a single transfer (no max-transfer) that is
                // really performed rather than only checked; a null error means it succeeded.
                IRecipeTransferError error = handler.transferRecipe(menu, recipe, layout.getRecipeSlotsView(), mc.player, false, true);
                if (error != null) throw new IllegalStateException("Transfer failed: " + error);
            }
            if (ticks == 170) {
                LabMenu menu = (LabMenu) mc.player.containerMenu;
                // Twenty ticks later the synced state must show a seeded_dish in slot 0 and data
                // values 1 and 0 at indices 2 and 3.
                if (!menu.inventory.getItem(0).is(HelixMod.item("seeded_dish"))
                        || menu.data.get(2) != 1 || menu.data.get(3) != 0)
                    throw new IllegalStateException("Transfer did not set inputs/conditions");
                System.out.println("HELIX INTEGRATION: JEI transfer filled inputs and set incubation conditions");
                shot("helix-jei-transfer.png");
            }
            if (ticks == 180) {
                mc.setScreen(null);
                UUID id = mc.player.getUUID();
                mc.getSingleplayerServer().execute(() -> {
                    ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                    BlockPos pos = player.blockPosition().east(2);
                    ServerLevel level = player.serverLevel();
                    level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.COMPUTER).get().defaultBlockState());
                    MachineEntity m = (MachineEntity) level.getBlockEntity(pos); m.clearContent();
                    player.getInventory().clearContent();
                    // Both this setup and the transfer at tick 210 call medicineRecipe(), so they
                    // pick the same recipe as long as the computer recipe list keeps its order.
                    LabRecipe recipe = medicineRecipe();
                    for (ItemStack in : recipe.inputs()) if (!in.isEmpty()) player.getInventory().add(in.copy());
                    player.openMenu(m, b -> { b.writeBlockPos(pos); b.writeVarInt(m.kind().ordinal()); });
                });
            }
            if (ticks == 210) {
                LabMenu menu = (LabMenu) mc.player.containerMenu;
                LabRecipe recipe = medicineRecipe();
                IRecipeManager rm = HelixJei.runtime.getRecipeManager();
                IRecipeCategory<LabRecipe> cat = rm.getRecipeCategory(HelixJei.TYPES.get(MachineKind.COMPUTER));
                IRecipeLayoutDrawable<LabRecipe> layout =
                        rm.createRecipeLayoutDrawable(cat, recipe,
                                HelixJei.runtime.getJeiHelpers().getFocusFactory().getEmptyFocusGroup()).orElseThrow();
                IRecipeTransferHandler<LabMenu, LabRecipe> handler =
                        HelixJei.runtime.getRecipeTransferManager().getRecipeTransferHandler(menu, cat).orElseThrow();
                IRecipeTransferError error = handler.transferRecipe(menu, recipe, layout.getRecipeSlotsView(),
                        mc.player, false, true);
                if (error != null) throw new IllegalStateException("Medicine transfer failed: " + error);
            }
            if (ticks == 240) {
                LabMenu menu = (LabMenu) mc.player.containerMenu;
                // Thirty ticks after the transfer, data index 2 must have synced to the REJECTION
                // program ordinal.
                if (menu.data.get(2) != CultureProgram.REJECTION.ordinal())
                    throw new IllegalStateException("Medicine program not synchronized: " + menu.data.get(2));
                shot("helix-jei-medicine-transfer.png");
            }
            if (ticks == 330) {
                LabMenu menu = (LabMenu) mc.player.containerMenu;
                // After a further 90 ticks of processing, slot 6 must hold a blueprint whose
                // stored program id is REJECTION's; on failure the message dumps progress, status,
                // the input slots and the output data to help diagnose the run.
                if (menu.data.get(2) != CultureProgram.REJECTION.ordinal()
                        || !menu.inventory.getItem(6).is(HelixMod.item("blueprint"))
                        || !LabData.read(menu.inventory.getItem(6)).getString("program")
                            .equals(CultureProgram.REJECTION.id))
                    throw new IllegalStateException("Medicine transfer state: "
                            + "program=" + menu.data.get(2) + " progress=" + menu.data.get(0)
                            + " status=" + menu.data.get(4) + " input=" + menu.inventory.getItem(0)
                            + " protein=" + menu.inventory.getItem(1)
                            + " output=" + menu.inventory.getItem(6)
                            + " data=" + LabData.read(menu.inventory.getItem(6)));
                System.out.println("HELIX INTEGRATION: multi-condition diagnostic report transferred and medicine blueprint produced");
                HelixGuide.open(mc.player, "diseases.md");
            }
            if (ticks == 355) shot("helix-guideme-diseases.png");
            if (ticks == 380) HelixGuide.open(mc.player, "start_here.md");
            if (ticks == 415) shot("helix-guideme-start-here.png");
            if (ticks == 430) HelixGuide.open(mc.player, "first_edit.md");
            if (ticks == 465) shot("helix-guideme-first-edit.png");
            if (ticks == 480) HelixGuide.open(mc.player, "troubleshooting.md");
            if (ticks == 515) shot("helix-guideme-troubleshooting.png");
            if (ticks == 530) HelixGuide.open(mc.player, "advanced.md");
            if (ticks == 565) shot("helix-guideme-advanced.png");
            if (ticks == 590) HelixGuide.open(mc.player, "categories/getting_started.md");
            if (ticks == 625) shot("helix-guideme-category-start.png");
            if (ticks == 640) HelixGuide.open(mc.player, "categories/machines_materials.md");
            if (ticks == 675) shot("helix-guideme-category-machines.png");
            if (ticks == 690) HelixGuide.open(mc.player, "categories/genes_creatures.md");
            if (ticks == 725) shot("helix-guideme-category-genes.png");
            if (ticks == 740) HelixGuide.open(mc.player, "categories/cultures_clean_work.md");
            if (ticks == 775) shot("helix-guideme-category-cultures.png");
            // No scheduled step here comes after 775, so from 800 on each tick only runs the
            // multiblock smoke with the same counter until the end tick.
            if (ticks >= 800) ClientMultiblockSmoke.tick(ticks);
            // The end tick comes from the helix.smokeEndTick system property and defaults to 2050.
            if (ticks >= Integer.getInteger("helix.smokeEndTick", 2050)) mc.stop();
            // Jump straight to the multiblock checks
            if (ticks == 1 && Boolean.getBoolean("helix.multiblockSmokeOnly")) ticks = 799;
        } catch (Throwable t) {
            // The run stops on the first failure, so later steps never run against a half-finished
            // state.
            failure = t;
            t.printStackTrace();
            System.out.println("HELIX INTEGRATION FAILED: " + t);
            mc.stop();
        }
    }

    /**
     * Picks the first computer recipe whose primary value is the REJECTION ordinal and whose first
     * input carries positive fever and metabolic values, so it uses more than one condition; it
     * throws NoSuchElementException if no recipe matches.
     */
    static LabRecipe medicineRecipe() {
        return LabRecipes.forMachine(MachineKind.COMPUTER).stream()
                .filter(r -> r.primary() == CultureProgram.REJECTION.ordinal()
                        && LabData.read(r.inputs().get(0)).getInt("fever") > 0
                        && LabData.read(r.inputs().get(0)).getInt("metabolic") > 0)
                .findFirst().orElseThrow();
    }

    /**
     * Walks the compiled node tree depth first and fails on any node whose class simple name
     * contains "error" in any case, reporting that node's text.
     */
    static void checkNodes(LytNode node) {
        if (node.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains("error"))
            throw new IllegalStateException("Guide compiler error: " + node.getTextContent());
        for (LytNode child : node.getChildren()) checkNodes(child);
    }

    /**
     * Saves the main render target under the given file name in the game directory's screenshots
     * folder and prints the result message.
     */
    static void shot(String name) {
        Minecraft mc = Minecraft.getInstance();
        Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(),
                text -> System.out.println("HELIX INTEGRATION SCREEN: " + text.getString()));
    }
}
