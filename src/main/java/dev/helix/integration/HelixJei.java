/*
 * Connects lab recipes to JEI. It adds one recipe type and category per `MachineKind`, plus a
 * fieldwork category marked by a null kind, all filled from `LabRecipes`. Stacks are split by lab
 * subtype, recipe stacks join the ingredient list, and tools and machines act as catalysts.
 * `LabScreen` gets a clickable recipe area, and per-kind transfer handlers move items through
 * JEI's helper, then send the recipe id to the server. The JEI runtime is kept in a static field
 * once available.
 */
package dev.helix.integration;

import com.mojang.blaze3d.platform.InputConstants;

import dev.helix.HelixMod;
import dev.helix.client.LabScreen;
import dev.helix.guide.HelixGuide;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

@JeiPlugin
public final class HelixJei implements IModPlugin {
  /**
   * Null until JEI calls `onRuntimeAvailable`.
   */
  public static IJeiRuntime runtime;
  public static final RecipeType<LabRecipe> FIELDWORK = new RecipeType<>(
      HelixMod.id("fieldwork"), LabRecipe.class);
  /**
   * Filled by the static block below with one type per kind, whose uid is the kind id in the mod
   * namespace, so every `TYPES.get(k)` during registration finds an entry.
   */
  public static final Map<MachineKind, RecipeType<LabRecipe>> TYPES = new EnumMap<>(MachineKind.class);

  static {
    for (var k : MachineKind.values()) {
      TYPES.put(k, new RecipeType<>(HelixMod.id(k.id), LabRecipe.class));
    }
  }

  @Override public ResourceLocation getPluginUid() { return HelixMod.id("laboratory_jei"); }
  @Override public void onRuntimeAvailable(IJeiRuntime r) { runtime = r; }

  @Override public void registerCategories(IRecipeCategoryRegistration r) {
    for (var k : MachineKind.values()) {
      r.addRecipeCategories(new Category(k,
          r.getJeiHelpers().getGuiHelper().createDrawableItemStack(new ItemStack(HelixMod.MACHINES.get(k).get()))));
    }
    // A null kind marks the fieldwork category, which `Category` maps to `FIELDWORK` with its own
    // title and text.
    r.addRecipeCategories(new Category(null,
        r.getJeiHelpers().getGuiHelper().createDrawableItemStack(HelixMod.stack("scalpel"))));
  }

  @Override public void registerRecipes(IRecipeRegistration r) {
    r.addRecipes(FIELDWORK, LabRecipes.fieldwork());
    for (var k : MachineKind.values()) {
      r.addRecipes(TYPES.get(k), LabRecipes.forMachine(k));
    }
    // Every Helix item gets an info card pointing to the field guide.
    for (var item : BuiltInRegistries.ITEM) {
      // Matches every registered item whose key namespace is "helix".
      if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("helix")) {
        r.addItemStackInfo(new ItemStack(item), Component.literal(
            "Open the Project Helix Field Guide for the complete workflow. Machine screens have a ? chapter button. "
                + "Sample and treatment data belong to real recipients; recipe examples are illustrations."));
      }
    }
  }

  /** Distinguishes these items by their lab subtype in recipe matching and indexing. */
  @Override public void registerItemSubtypes(ISubtypeRegistration r) {
    for (var id : List.of("tissue_sample", "filled_test_tube", "dna_fraction", "gene_fragment",
        "blueprint", "designed_strand", "seeded_dish", "grown_culture", "spoiled_culture",
        "treatment", "prepared_dish", "exposed_dish", "diagnostic_report", "culture_vial",
        "treatment_plan")) {
      r.registerSubtypeInterpreter(HelixMod.item(id), new ISubtypeInterpreter<ItemStack>() {
        // Subtype data and the legacy string come from the same `LabRecipes.subtype` value, so one
        // item with different lab subtypes counts as distinct ingredients.
        @Override public Object getSubtypeData(ItemStack s, UidContext c) { return LabRecipes.subtype(s); }
        @Override public String getLegacyStringSubtypeInfo(ItemStack s, UidContext c) { return LabRecipes.subtype(s); }
      });
    }
  }

  @Override public void registerExtraIngredients(IExtraIngredientRegistration r) {
    var stacks = new ArrayList<ItemStack>();
    // Collects every non-empty input and every output alternative from machine and fieldwork
    // recipes, duplicates included, and adds them as extra item stacks.
    for (var recipe : Stream.concat(LabRecipes.all().stream(), LabRecipes.fieldwork().stream()).toList()) {
      for (var s : recipe.inputs()) {
        if (!s.isEmpty())
          stacks.add(s);
      }
      for (var outputs : recipe.outputs()) {
        stacks.addAll(outputs);
      }
    }
    r.addExtraItemStacks(stacks);
  }

  @Override public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
    // Each hand tool and the field guide act as catalysts for the fieldwork category only.
    for (var tool : List.of("scalpel", "syringe", "swab", "radiation_gun", "scanner_link", "field_guide")) {
      r.addRecipeCatalyst(HelixMod.stack(tool), FIELDWORK);
    }
    for (var k : MachineKind.values()) {
      // Each machine block is the catalyst for its own kind's recipes.
      r.addRecipeCatalyst(new ItemStack(HelixMod.MACHINES.get(k).get()), TYPES.get(k));
    }
  }

  @Override public void registerGuiHandlers(IGuiHandlerRegistration r) {
    r.addGuiContainerHandler(LabScreen.class, new IGuiContainerHandler<LabScreen>() {
      @Override
      public Collection<IGuiClickableArea> getGuiClickableAreas(LabScreen s, double x, double y) {
        // The area is 20×16 at (80, 58) on the screen and opens the recipes of the open menu's
        // machine kind.
        return List.of(IGuiClickableArea.createBasic(80, 58, 20, 16, TYPES.get(s.getMenu().kind)));
      }
    });
  }

  @Override public void registerRecipeTransferHandlers(IRecipeTransferRegistration r) {
    for (var kind : MachineKind.values()) {
      // One transfer info per kind; `canHandle` accepts only menus of that kind.
      IRecipeTransferInfo<LabMenu, LabRecipe> info = new IRecipeTransferInfo<>() {
        @Override public Class<LabMenu> getContainerClass() { return LabMenu.class; }
        @Override public Optional<MenuType<LabMenu>> getMenuType() {
          return Optional.of(HelixMod.LAB_MENU.get()); }
        @Override public RecipeType<LabRecipe> getRecipeType() { return TYPES.get(kind); }
        @Override public boolean canHandle(LabMenu m, LabRecipe recipe) { return m.kind == kind; }
        // Slots 0–5 are the machine inputs. `subList(9, 45)` gives the 36 player inventory slots
        // (end exclusive), so slots 6–8 never take part in a transfer.
        @Override public List<Slot> getRecipeSlots(LabMenu m, LabRecipe recipe) { return m.slots.subList(0, 6); }
        @Override public List<Slot> getInventorySlots(LabMenu m, LabRecipe recipe) { return m.slots.subList(9, 45); }
      };
      // The unregistered handler does the item moving. The outer handler registered below wraps it
      // to add the kind check and the server message.
      var delegate = r.getTransferHelper().createUnregisteredRecipeTransferHandler(info);
      r.addRecipeTransferHandler(new IRecipeTransferHandler<LabMenu, LabRecipe>() {
        @Override public Class<LabMenu> getContainerClass() { return LabMenu.class; }
        @Override public Optional<MenuType<LabMenu>> getMenuType() {
          return Optional.of(HelixMod.LAB_MENU.get()); }
        @Override public RecipeType<LabRecipe> getRecipeType() { return TYPES.get(kind); }
        @Override public IRecipeTransferError transferRecipe(
            LabMenu m, LabRecipe recipe, IRecipeSlotsView slots, Player player, boolean max, boolean transfer) {
          // On the wrong machine the user sees an error tooltip, and no items are moved.
          if (m.kind != kind) {
            return r.getTransferHelper().createUserErrorWithTooltip(Component.literal("Open the correct laboratory machine."));
          }
          var error = delegate.transferRecipe(m, recipe, slots, player, max, transfer);
          // The payload with container id and recipe id is sent only when the delegate reported no
          // error and `transfer` is true. When `transfer` is false JEI is only checking
          // availability.
          if (error == null && transfer) {
            PacketDistributor.sendToServer(new RecipeConfigPayload(m.containerId, recipe.id()));
          }
          return error;
        }
      }, TYPES.get(kind));
    }
  }

  /**
   * Draws one recipe in a 200×150 panel: title, input grid, outputs, up to five note lines, a
   * footer and a clickable guide link.
   */
  static final class Category implements IRecipeCategory<LabRecipe> {
    final MachineKind kind; final IDrawable icon;
    Category(MachineKind kind, IDrawable icon) { this.kind = kind; this.icon = icon; }
    @Override public RecipeType<LabRecipe> getRecipeType() { return kind == null ? FIELDWORK : TYPES.get(kind); }
    @Override public Component getTitle() {
      return Component.literal(kind == null ? "Sampling & genome care" : kind.title);
    }
    @Override public IDrawable getIcon() { return icon; }
    @Override public int getWidth() { return 200; }
    @Override public int getHeight() { return 150; }
    /**
     * The recipe's id, placed in the mod namespace, serves as its JEI registry name.
     */
    @Override public ResourceLocation getRegistryName(LabRecipe r) { return HelixMod.id(r.id()); }

    @Override public void setRecipe(IRecipeLayoutBuilder b, LabRecipe r, IFocusGroup f) {
      // Machine recipes always get six input slots in a 3×2 grid at 20 px spacing, so they need at
      // least six inputs; fieldwork gets one slot per input. For example, i=4 lands at
      // x=4+1*20=24, y=27+1*20=47.
      for (int i = 0; i < (kind == null ? r.inputs().size() : 6); i++) {
        final int slot = i;
        b.addSlot(RecipeIngredientRole.INPUT, 4 + (i % 3) * 20, 27 + (i / 3) * 20)
            .setSlotName("input" + i).setStandardSlotBackground()
            .addItemStack(r.inputs().get(i))
            .addTooltipCallback((v, t) -> t.add(Component.literal("Machine input " + slot)));
      }
      // Outputs form a row starting at x=132, one slot per output list, showing its alternatives.
      for (int i = 0; i < r.outputs().size(); i++) {
        b.addSlot(RecipeIngredientRole.OUTPUT, 132 + i * 20, 37).setOutputSlotBackground()
            .addItemStacks(r.outputs().get(i));
      }
    }

    @Override public boolean handleInput(LabRecipe r, double x, double y, InputConstants.Key key) {
      // A left click (button 0) in the strip at y≥136, where "Open GuideME chapter" is drawn,
      // opens the machine's page, or "first_edit.md" for fieldwork.
      if (y >= 136 && key.getType() == InputConstants.Type.MOUSE && key.getValue() == 0) {
        HelixGuide.open(Minecraft.getInstance().player,
            kind == null ? "first_edit.md" : HelixGuide.machinePage(kind));
        return true;
      }
      return false;
    }

    @Override public List<Component> getTooltipStrings(LabRecipe r, IRecipeSlotsView slots, double x, double y) {
      // Hovering the notes area (y 70–133) shows the full title and notes, which `draw` may cut
      // short.
      return y >= 70 && y < 134 ? List.of(Component.literal(r.title()), Component.literal(r.notes())) : List.of();
    }

    @Override public void draw(LabRecipe r, IRecipeSlotsView s, GuiGraphics g, double x, double y) {
      var font = Minecraft.getInstance().font;
      // The title is cut to 196 px to fit the 200-wide panel.
      g.drawString(font, font.plainSubstrByWidth(r.title(), 196), 2, 0, 0x333333, false);
      g.drawString(font, kind == null ? "Tools / specimens" : "Inputs 0–5", 4, 13, 0x555555, false);
      g.drawString(font, "Outputs", 130, 13, 0x555555, false);
      g.drawString(font, "→", 95, 41, 0x555555, false);
      // Note lines are drawn 10 px apart from y=75. After the line at y=115, yy becomes 125 and
      // the loop stops, so at most five lines appear, clear of the footer at y=126.
      int yy = 75;
      for (var line : font.split(Component.literal(r.notes()), 196)) {
        g.drawString(font, line, 2, yy, 0x555555, false);
        yy += 10;
        if (yy > 115)
          break;
      }
      g.drawString(font, kind == null ? "Use the tools as described above"
          : (kind.duration / 20.0f) + " s • + fills inputs & settings", 2, 126, 0x555555, false);
      g.drawString(font, "Open GuideME chapter", 2, 138, 0x237B81, false);
    }
  }
}
