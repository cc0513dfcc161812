// Stand-in for JEI's runtime (JEI is not available here): loads @JeiPlugin classes, keeps what they register, looks up, lays out, transfers and shows recipes.
package mezz.jei;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.*;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.*;
import mezz.jei.api.helpers.*;
import mezz.jei.api.ingredients.subtypes.*;
import mezz.jei.api.recipe.*;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.*;
import mezz.jei.api.registration.*;
import mezz.jei.api.runtime.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.neoforged.fml.ModLoader;

public final class JeiStandIn implements IRecipeCategoryRegistration, IRecipeRegistration, ISubtypeRegistration,
    IExtraIngredientRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration, IRecipeTransferRegistration,
    IJeiRuntime, IJeiHelpers, IGuiHelper, IFocusFactory, IRecipeManager, IRecipeTransferManager, IRecipesGui,
    IRecipeTransferHandlerHelper {
  final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
  final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();
  final Map<RecipeType<?>, List<ItemStack>> catalysts = new HashMap<>();
  final Map<RecipeType<?>, List<IRecipeTransferHandler<?, ?>>> handlers = new HashMap<>();
  final Map<Item, ISubtypeInterpreter<ItemStack>> subtypes = new HashMap<>();
  final Map<Class<?>, IGuiContainerHandler<?>> guiHandlers = new HashMap<>();
  final Map<ItemStack, List<Component>> info = new LinkedHashMap<>();
  final List<ItemStack> extras = new ArrayList<>();

  record UserError(Component tooltip) implements IRecipeTransferError {
    @Override public String toString() { return tooltip.getString(); }
  }
  record Move(int from, int to, ItemStack want) {}
  private static JeiStandIn running;

  public static void start() {
    var jei = running = new JeiStandIn();
    var plugins = new ArrayList<IModPlugin>();
    try {
      for (var c : ModLoader.annotated(JeiPlugin.class)) plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    // Only these eight steps run, each over all plugins in turn. JEI's plugin interface also has
    // steps such as registerIngredients and registerAdvanced, which are never called here.
    for (Consumer<IModPlugin> step : List.<Consumer<IModPlugin>>of(p -> p.registerItemSubtypes(jei),
        p -> p.registerExtraIngredients(jei), p -> p.registerCategories(jei), p -> p.registerRecipes(jei),
        p -> p.registerRecipeTransferHandlers(jei), p -> p.registerRecipeCatalysts(jei), p -> p.registerGuiHandlers(jei),
        p -> p.onRuntimeAvailable(jei)))
      plugins.forEach(step);
  }

  @Override public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> i) { subtypes.put(item, i); }
  @Override public void addExtraItemStacks(Collection<ItemStack> stacks) { extras.addAll(stacks); }
  @Override public void addRecipeCategories(IRecipeCategory<?>... cats) {
    for (var c : cats) if (categories.putIfAbsent(c.getRecipeType(), c) != null)
      throw new IllegalArgumentException("Duplicate recipe category " + c.getRecipeType());
  }
  @Override public <T> void addRecipes(RecipeType<T> type, List<T> list) {
    recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(list);
  }
  /**
   * Info lines are only stored here; JEI turns them into recipes of its information category,
   * which this stub never shows.
   */
  @Override public void addItemStackInfo(ItemStack stack, Component... lines) { info.put(stack, List.of(lines)); }
  @Override public void addRecipeCatalyst(ItemStack stack, RecipeType<?>... types) {
    for (var t : types) catalysts.computeIfAbsent(t, k -> new ArrayList<>()).add(stack);
  }
  @Override public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> c, IGuiContainerHandler<T> h) {
    guiHandlers.put(c, h);
  }
  @Override public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> h, RecipeType<R> type) {
    handlers.computeIfAbsent(type, t -> new ArrayList<>()).add(h);
  }
  @Override public IRecipeTransferHandlerHelper getTransferHelper() { return this; }
  @Override public IJeiHelpers getJeiHelpers() { return this; }
  @Override public IGuiHelper getGuiHelper() { return this; }
  @Override public IFocusFactory getFocusFactory() { return this; }
  @Override public IFocusGroup getEmptyFocusGroup() { return new IFocusGroup() {}; }
  @Override public IDrawable createDrawableItemStack(ItemStack stack) { return (g, x, y) -> g.renderItem(stack, x, y); }
  @Override public IRecipeManager getRecipeManager() { return this; }
  @Override public IRecipeTransferManager getRecipeTransferManager() { return this; }
  @Override public IRecipesGui getRecipesGui() { return this; }

  @SuppressWarnings("unchecked")
  @Override public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type) {
    return () -> recipes.getOrDefault(type, List.of()).stream().map(r -> (R) r);
  }
  @SuppressWarnings("unchecked")
  @Override public <R> IRecipeCategory<R> getRecipeCategory(RecipeType<R> type) {
    var c = categories.get(type);
    if (c == null) throw new IllegalArgumentException("No recipe category " + type);
    return (IRecipeCategory<R>) c;
  }
  @Override public <R> Optional<IRecipeLayoutDrawable<R>> createRecipeLayoutDrawable(IRecipeCategory<R> c, R recipe, IFocusGroup f) {
    var layout = new Layout<>(c, recipe);
    try {
      c.setRecipe(layout, recipe, f);
    } catch (RuntimeException e) {
      System.err.println("JEI: recipe " + recipe + " cannot be laid out: " + e);
      return Optional.empty();
    }
    return Optional.of(layout);
  }

  @SuppressWarnings("unchecked")
  @Override public <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getRecipeTransferHandler(C menu, IRecipeCategory<R> c) {
    return handlers.getOrDefault(c.getRecipeType(), List.of()).stream()
        .filter(h -> h.getContainerClass().isInstance(menu)).map(h -> (IRecipeTransferHandler<C, R>) h).findFirst();
  }
  @Override public IRecipeTransferError createUserErrorWithTooltip(Component tooltip) { return new UserError(tooltip); }

  boolean same(ItemStack want, ItemStack have) {
    var i = subtypes.get(want.getItem());
    return want.getItem() == have.getItem()
        && (i == null || Objects.equals(i.getSubtypeData(want, UidContext.Recipe), i.getSubtypeData(have, UidContext.Recipe)));
  }

  @Override public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
    return new IRecipeTransferHandler<>() {
      @Override public Class<? extends C> getContainerClass() { return info.getContainerClass(); }
      @Override public Optional<MenuType<C>> getMenuType() { return info.getMenuType(); }
      @Override public RecipeType<R> getRecipeType() { return info.getRecipeType(); }
      // The max flag is ignored, and each input must come whole from a single inventory slot. JEI
      // moves as many sets as fit when max is set and gathers an input across several slots. The
      // move also runs directly on the integrated server, where JEI sends a packet to the server,
      // so here it works only in a singleplayer world.
      @Override public IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView view, Player player, boolean max, boolean doTransfer) {
        if (!info.canHandle(menu, recipe)) return createUserErrorWithTooltip(Component.literal("This menu cannot take the recipe."));
        List<Slot> targets = info.getRecipeSlots(menu, recipe), sources = info.getInventorySlots(menu, recipe);
        var inputs = view.getSlotViews(RecipeIngredientRole.INPUT);
        int[] taken = new int[sources.size()];
        var moves = new ArrayList<Move>();
        var missing = new ArrayList<String>();
        for (int i = 0; i < inputs.size() && i < targets.size(); i++) {
          var wanted = inputs.get(i).getItemStacks().filter(s -> !s.isEmpty()).toList();
          boolean found = wanted.isEmpty();
          for (var w : wanted)
            for (int j = 0; !found && j < sources.size(); j++) {
              var have = sources.get(j).getItem();
              if (have.getCount() - taken[j] >= w.getCount() && same(w, have)) {
                taken[j] += w.getCount();
                moves.add(new Move(menu.slots.indexOf(sources.get(j)), menu.slots.indexOf(targets.get(i)), w));
                found = true;
              }
            }
          if (!found) missing.add(wanted.getFirst().getHoverName().getString());
        }
        if (!missing.isEmpty()) return createUserErrorWithTooltip(Component.literal("Missing items: " + String.join(", ", missing)));
        if (doTransfer) {
          var clear = targets.stream().map(menu.slots::indexOf).toList();
          var server = Minecraft.getInstance().getSingleplayerServer();
          server.execute(() -> move(server.getPlayerList().getPlayer(player.getUUID()), menu.containerId, clear, moves));
        }
        return null;
      }
    };
  }

  void move(Player p, int containerId, List<Integer> clear, List<Move> moves) {
    var m = p.containerMenu;
    if (m.containerId != containerId) return;
    for (int i : clear) {
      var back = m.slots.get(i).getItem();
      m.slots.get(i).setByPlayer(ItemStack.EMPTY);
      if (!back.isEmpty() && !p.getInventory().add(back)) p.drop(back, false);
    }
    for (var mv : moves) {
      var from = m.slots.get(mv.from());
      if (from.getItem().getCount() >= mv.want().getCount() && same(mv.want(), from.getItem())) {
        m.slots.get(mv.to()).setByPlayer(from.getItem().split(mv.want().getCount()));
        from.setChanged();
      }
    }
  }

  /** JEI's own handling of a click on a container screen: a click on a recipe area that a plug-in registered shows those recipes. */
  @SuppressWarnings("unchecked")
  public static boolean mouseClicked(Screen screen, double mx, double my) {
    if (running == null || !(screen instanceof AbstractContainerScreen<?> s) || running.guiHandlers.get(s.getClass()) == null) return false;
    double x = mx - s.getGuiLeft(), y = my - s.getGuiTop();
    for (var area : ((IGuiContainerHandler<AbstractContainerScreen<?>>) running.guiHandlers.get(s.getClass())).getGuiClickableAreas(s, x, y))
      if (area instanceof IGuiClickableArea.Basic b && x >= b.x() && y >= b.y() && x < b.x() + b.width() && y < b.y() + b.height()) {
        running.showTypes(b.types());
        return true;
      }
    return false;
  }

  @Override public void showTypes(List<RecipeType<?>> types) {
    var parent = Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> s ? s : null;
    Minecraft.getInstance().setScreen(new RecipesScreen(types.stream().<IRecipeCategory<?>>map(this::getRecipeCategory).toList(), parent));
  }

  // Opened over a container screen, it shows JEI's '+' button when a transfer handler takes that menu, and returns there when closed.
  final class RecipesScreen extends Screen {
    final List<IRecipeCategory<?>> cats;
    final AbstractContainerScreen<?> parent;
    int tab, page, x, y;
    IRecipeTransferError error;
    RecipesScreen(List<IRecipeCategory<?>> cats, AbstractContainerScreen<?> parent) { super(cats.getFirst().getTitle()); this.cats = cats; this.parent = parent; }

    <R> Optional<IRecipeTransferHandler<AbstractContainerMenu, R>> transfer(IRecipeCategory<R> c) {
      return parent == null ? Optional.empty() : getRecipeTransferHandler(parent.getMenu(), c);
    }

    <R> void transferShown(IRecipeCategory<R> c) {
      var layout = shown(c).orElseThrow();
      error = transfer(c).orElseThrow().transferRecipe(parent.getMenu(), layout.recipe, layout, minecraft.player, false, true);
      if (error == null) onClose();
    }

    boolean onPlus(double mx, double my) {
      var c = cats.get(tab);
      return transfer(c).isPresent() && shown(c).isPresent() && mx >= x + c.getWidth() - 12 && my >= y + c.getHeight() - 12
          && mx < x + c.getWidth() && my < y + c.getHeight();
    }

    @Override public void onClose() {
      if (parent != null) minecraft.setScreen(parent); else super.onClose();
    }

    <R> Optional<Layout<R>> shown(IRecipeCategory<R> c) {
      var list = createRecipeLookup(c.getRecipeType()).get().toList();
      x = (width - c.getWidth()) / 2; y = (height - c.getHeight()) / 2 + 10;
      return list.isEmpty() ? Optional.empty()
          : createRecipeLayoutDrawable(c, list.get(Math.floorMod(page, list.size())), getEmptyFocusGroup()).map(l -> (Layout<R>) l);
    }

    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
      g.fill(0, 0, width, height, 0xC0101010);
      var c = cats.get(tab);
      var layout = shown(c);
      g.fill(x - 6, y - 48, x + c.getWidth() + 6, y + c.getHeight() + 6, 0xFFC6C6C6);
      for (int i = 0; i < cats.size(); i++) cats.get(i).getIcon().draw(g, x - 4 + i * 22, y - 44);
      var cs = catalysts.getOrDefault(c.getRecipeType(), List.of());
      for (int i = 0; i < cs.size(); i++) g.renderItem(cs.get(i), x - 28, y + i * 18);
      g.drawString(font, c.getTitle().getString(), x, y - 22, 0xFF404040, false);
      int n = (int) createRecipeLookup(c.getRecipeType()).get().count();
      g.drawString(font, n == 0 ? "0/0" : Math.floorMod(page, n) + 1 + "/" + n, x + c.getWidth() - 36, y - 22, 0xFF404040, false);
      layout.ifPresent(l -> l.drawRecipe(g.offset(x, y), mx - x, my - y));
      if (transfer(c).isPresent() && layout.isPresent()) {
        g.fill(x + c.getWidth() - 12, y + c.getHeight() - 12, x + c.getWidth(), y + c.getHeight(), error == null ? 0xFF8B8B8B : 0xFFB04040);
        g.drawString(font, "+", x + c.getWidth() - 9, y + c.getHeight() - 11, 0xFFFFFFFF, false);
        if (error != null) g.renderTooltip(font, font.split(((UserError) error).tooltip(), 200), x - 15, y + c.getHeight() + 22);
      }
      super.render(g, mx, my, pt);
    }

    @Override public boolean mouseClicked(double mx, double my, int button) {
      if (onPlus(mx, my)) { transferShown(cats.get(tab)); return true; }
      if (my < y - 24 && (mx - x + 4) / 22 < cats.size() && mx >= x - 4) { tab = (int) (mx - x + 4) / 22; page = 0; error = null; return true; }
      if (shown(cats.get(tab)).map(l -> l.click(mx - x, my - y, button)).orElse(false)) return true;
      page += button == 1 ? -1 : 1;
      error = null;
      return true;
    }
  }

  final class Layout<R> implements IRecipeLayoutBuilder, IRecipeLayoutDrawable<R>, IRecipeSlotsView {
    final IRecipeCategory<R> cat; final R recipe; final List<SlotView> slots = new ArrayList<>();
    Layout(IRecipeCategory<R> cat, R recipe) { this.cat = cat; this.recipe = recipe; }

    @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
      var s = new SlotView(role, x, y); slots.add(s); return s;
    }
    @Override public IRecipeSlotsView getRecipeSlotsView() { return this; }
    @Override public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
      return slots.stream().filter(s -> s.role == role).<IRecipeSlotView>map(s -> s).toList();
    }
    boolean click(double mx, double my, int button) {
      return mx >= 0 && my >= 0 && mx < cat.getWidth() && my < cat.getHeight()
          && cat.handleInput(recipe, mx, my, InputConstants.Type.MOUSE.getOrCreate(button));
    }

    @Override public void drawRecipe(GuiGraphics g, int mx, int my) {
      var font = Minecraft.getInstance().font;
      List<Component> tip = new ArrayList<>();
      for (var s : slots) {
        int b = s.background;
        if (b > 0) {
          g.fill(s.x - b, s.y - b, s.x + 16 + b, s.y + 16 + b, 0xFF373737);
          g.fill(s.x - b + 1, s.y - b + 1, s.x + 15 + b, s.y + 15 + b, 0xFF8B8B8B);
        }
        // Only the first non-empty stack of a slot is drawn, whereas JEI cycles through a slot's
        // stacks over time.
        var shown = s.stacks.stream().filter(i -> !i.isEmpty()).findFirst().orElse(ItemStack.EMPTY);
        g.renderItem(shown, s.x, s.y);
        if (mx >= s.x && my >= s.y && mx < s.x + 16 && my < s.y + 16 && !shown.isEmpty()) {
          tip.add(shown.getHoverName());
          s.tooltips.forEach(t -> t.onTooltip(s, tip));
        }
      }
      cat.draw(recipe, this, g, mx, my);
      if (tip.isEmpty() && mx >= 0 && my >= 0 && mx < cat.getWidth() && my < cat.getHeight())
        tip.addAll(cat.getTooltipStrings(recipe, this, mx, my));
      if (!tip.isEmpty()) g.renderTooltip(font, tip.stream().flatMap(t -> font.split(t, 200).stream()).toList(), mx, my);
    }
  }

  static final class SlotView implements IRecipeSlotBuilder, IRecipeSlotView {
    final RecipeIngredientRole role; final int x, y; int background; String name;
    final List<ItemStack> stacks = new ArrayList<>();
    final List<IRecipeSlotTooltipCallback> tooltips = new ArrayList<>();
    SlotView(RecipeIngredientRole role, int x, int y) { this.role = role; this.x = x; this.y = y; }

    @Override public IRecipeSlotBuilder setSlotName(String n) { name = n; return this; }
    @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = 1; return this; }
    @Override public IRecipeSlotBuilder setOutputSlotBackground() { background = 5; return this; }
    @Override public IRecipeSlotBuilder addItemStack(ItemStack s) { stacks.add(s); return this; }
    @Override public IRecipeSlotBuilder addItemStacks(List<ItemStack> s) { stacks.addAll(s); return this; }
    @Override public IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback t) { tooltips.add(t); return this; }
    @Override public Stream<ItemStack> getItemStacks() { return stacks.stream(); }
  }
}
