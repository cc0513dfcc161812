/*
 * Draws and drives the genome side of the lab screen, which has three modes: the site list, a
 * blueprint preview and a creature status page. The two flags previewMode and statusMode select
 * the mode; both false means the site list. Every mode switch calls update(), which hides the site
 * buttons outside the list mode and refreshes their labels and tooltips. All shown values are read
 * each frame from the menu's synced genome and data arrays and from its inventory. draw() then
 * renders whichever mode is active.
 */
package dev.helix.client;

import dev.helix.DiseaseSystem;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeDesign;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.MobLink;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineKind;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Items;

/** Genome tabs, blueprint preview, site buttons, and their overlay graphics. */
final class GenomePanel {
    /**
     * Owning screen; site clicks go back through its send method.
     */
    private final LabScreen screen;
    private final LabMenu menu;
    /**
     * Holds only the site buttons, so update() can toggle and relabel them without touching the
     * tab buttons.
     */
    private final List<Button> sites = new ArrayList<>();
    /**
     * Mode flags; at most one is set, because setPreview() clears statusMode and the Status paths
     * clear previewMode.
     */
    private boolean previewMode;
    private boolean statusMode;

    GenomePanel(LabScreen screen) {
        this.screen = screen;
        this.menu = screen.getMenu();
    }

    /**
     * Builds the three tab buttons and one button per GenomeRules.SLOTS site, positioned from the
     * screen's left and top corner, and hands each to add for registration.
     */
    void init(Consumer<Button> add, int left, int top) {
        add.accept(Button.builder(Component.literal("Genome"), b -> setPreview(false))
                .bounds(left + 184, top + 6, 54, 18).build());
        add.accept(Button.builder(Component.literal("Preview"), b -> setPreview(true))
                .bounds(left + 241, top + 6, 54, 18).build());
        add.accept(Button.builder(Component.literal("Status"), b -> {
            statusMode = true;
            previewMode = false;
            update();
        }).bounds(left + 298, top + 6, 54, 18).build());
        // Dropped first so that a repeated init, such as after a resize, does not keep stale
        // buttons from the last layout.
        sites.clear();
        for (int i = 0; i < GenomeRules.SLOTS; i++) {
            final int site = i;
            // Sites stack 33 pixels apart with height 30, leaving a 3-pixel gap: site 0 sits at
            // top+66 and site 1 at top+99.
            Button button = new Button(left + 184, top + 66 + i * 33, 167, 30,
                    Component.empty(), b -> screen.send(10 + site), Supplier::get) {
                @Override protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
                    Font font = Minecraft.getInstance().font;
                    // The highlighted site is the one in menu.data slot 3, not the hovered one.
                    boolean selected = menu.data.get(3) == site;
                    int border = selected ? 0xFF63D7BD : isHoveredOrFocused() ? 0xFF83AAB2 : 0xFF38505C;
                    g.fill(getX(), getY(), getX() + width, getY() + height, border);
                    g.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF20343E);
                    Gene gene = gene(site);
                    // Each site owns four genome values starting at 4 + site*4: family, gene
                    // index, expression and developing seconds, so site 2 reads 12, 13, 14 and 15.
                    // The family value is clamped into 0..3 before indexing.
                    String family = Gene.Family.values()[Math.clamp(menu.genome.get(4 + site * 4), 0, 3)].name();
                    g.drawString(font, "SITE " + (site + 1) + "  " + family, getX() + 5, getY() + 3,
                            selected ? 0xFF8CEBD0 : 0xFFDBE9E8, false);
                    g.drawString(font, font.plainSubstrByWidth(gene == null ? "Empty — available" : gene.name(), 156),
                            getX() + 5, getY() + 13, 0xFFDBE9E8, false);
                    if (gene != null) {
                        int seconds = menu.genome.get(7 + site * 4);
                        String expression = Expression.values()[Math.clamp(menu.genome.get(6 + site * 4), 0, 4)].name();
                        // A rejection recorded at genome slot 27 for this site replaces the
                        // expression line; otherwise positive seconds mean the edit is still
                        // developing.
                        g.drawString(font, menu.genome.get(27) == site ? "REJECTED • medicine needed"
                                : expression + " • " + (seconds > 0 ? seconds + "s developing" : "expressed"),
                                getX() + 5, getY() + 22,
                                seconds > 0 ? 0xFFFFCC7A : 0xFF8AB8B1, false);
                    }
                }
            };
            sites.add(button);
            add.accept(button);
        }
        // Applies the initial visibility and tooltips for the current mode.
        update();
    }

    void showStatus() {
        statusMode = true;
        previewMode = false;
        update();
    }

    boolean isPreview() {
        return previewMode;
    }

    void setPreview(boolean value) {
        previewMode = value;
        statusMode = false;
        update();
    }

    /**
     * Returns null for any index outside Gene.ALL, such as -1, which the panel treats as an empty
     * site.
     */
    Gene gene(int site) {
        int index = menu.genome.get(5 + site * 4);
        return index >= 0 && index < Gene.ALL.size() ? Gene.ALL.get(index) : null;
    }

    /**
     * The buttons are visible only in list mode; labels and tooltips are rebuilt each time so they
     * follow the latest synced genes.
     */
    void update() {
        for (int i = 0; i < sites.size(); i++) {
            Button button = sites.get(i);
            button.visible = !previewMode && !statusMode;
            Gene gene = gene(i);
            button.setMessage(Component.literal("Site " + (i + 1) + ": " + (gene == null ? "empty" : gene.name())));
            button.setTooltip(Tooltip.create(Component.literal(gene == null
                    ? "Select this empty insertion site."
                    : gene.name() + " • capacity " + gene.capacity() + "\n"
                            + gene.benefit() + "\n" + gene.drawback())));
        }
    }

    /**
     * Checks status mode first and list mode second, and returns after either; what is left is the
     * preview mode, itself split into several cases.
     */
    void draw(GuiGraphics g) {
        Font font = Minecraft.getInstance().font;
        CompoundTag map = LabData.read(menu.inventory.getItem(1));
        // The map owner's name is shown only when genome slot 0 is at least 1 and the map in slot
        // 1 carries an owner UUID; a blank name falls back to "Mapped recipient".
        String name = menu.genome.get(0) >= 1 && map.hasUUID("owner") ? map.getString("owner_name") : "Your genome";
        g.drawString(font, font.plainSubstrByWidth(name.isBlank() ? "Mapped recipient" : name, 162), 188, 30,
                0xFFE0F1EE, false);
        if (statusMode) {
            g.drawString(font, "CREATURE LINK", 188, 49, 0xFF8CEBD0, false);
            wrapped(g, MobLink.description(menu.genome.get(20)), 188, 64, 162, 3, 0xFFDBE9E8);
            int health = menu.genome.get(21), max = menu.genome.get(22);
            // Health is synced as tenths, so 205 shows as 20.5; a negative value means no live
            // link.
            g.drawString(font, health < 0 ? "Health: no live connection" : "Health: " + (health / 10f) + " / " + (max / 10f),
                    188, 102, 0xFFDBE9E8, false);
            g.drawString(font, "Complications: " + menu.genome.get(2) + "s", 188, 123, 0xFFDBE9E8, false);
            g.drawString(font, "Fever: " + DiseaseSystem.feverStage(menu.genome.get(24)), 188, 143,
                    menu.genome.get(24) > 0 ? 0xFFFFCC7A : 0xFF92BFB4, false);
            g.drawString(font, "Metabolic: " + menu.genome.get(25) + "s", 188, 159,
                    menu.genome.get(25) > 0 ? 0xFFFFCC7A : 0xFF92BFB4, false);
            g.drawString(font, "Rejection: " + (menu.genome.get(27) >= 0 ? "site " + (menu.genome.get(27) + 1) : "clear"),
                    188, 175, menu.genome.get(27) >= 0 ? 0xFFFF9C80 : 0xFF92BFB4, false);
            g.drawString(font, "Developing edits: " + menu.genome.get(23), 188, 193, 0xFFDBE9E8, false);
            wrapped(g, "Blood > microscope > report > matching medicine culture.", 188, 209, 162, 2, 0xFFA1B9BF);
            return;
        }
        if (!previewMode) {
            int used = menu.genome.get(1);
            g.drawString(font, "Capacity " + used + " / 6", 188, 43, used >= GenomeRules.CAPACITY ? 0xFFFFCC7A : 0xFF9ED8C8, false);
            // Draws GenomeRules.CAPACITY bars 23 pixels wide and 27 apart, filling those below
            // used: with used 2, bars at x 188 and 215 are filled.
            for (int i = 0; i < GenomeRules.CAPACITY; i++) g.fill(188 + i * 27, 55, 211 + i * 27, 60, i < used ? 0xFF63D7BD : 0xFF304C55);
            int complication = menu.genome.get(2);
            g.drawString(font, complication > 0 ? "Complications: " + complication + "s" : "No insertion complications",
                    188, 207, complication > 0 ? 0xFFFF9C80 : 0xFF92BFB4, false);
            g.drawString(font, font.plainSubstrByWidth(
                    menu.genome.get(0) == 3 ? "Creature connected • edits enabled"
                    : menu.genome.get(0) == 2 ? "Add link • see Status tab"
                    : menu.genome.get(0) == 1 ? "Select a site to manage an edit" : "Scan your blood to enable edits",
                    162), 188, 220, 0xFFA1B9BF, false);
            return;
        }
        // An array machine with no map in slot 1 shows only sample-analysis guidance.
        if (menu.kind == MachineKind.ARRAY && menu.inventory.getItem(1).isEmpty()) {
            g.drawString(font, "Sample analysis", 188, 48, 0xFF8CEBD0, false);
            wrapped(g, "Put an unknown fragment alone in input 0. Leave map and paper slots empty. "
                    + "Collect the identified result, then reinsert it with a recipient map and paper to review a plan.",
                    188, 72, 162, 11, 0xFFDBE9E8);
            wrapped(g, "Effects stay unknown until analyzed. A recipient map is needed to estimate treatment risk.",
                    188, 185, 162, 4, 0xFFFFCC7A);
            return;
        }
        GenomeDesign.Preview p = menu.preview();
        // The selected site is clamped to 0..3, so the preview never reads outside the four site
        // groups.
        int site = Math.clamp(menu.data.get(3), 0, 3);
        // Falls back to the gene already at the selected site when the preview carries none.
        var gene = p.gene() != null ? p.gene() : gene(site);
        // Counts as identified for anything other than a gene fragment; a fragment needs its
        // identified flag.
        boolean identified = !menu.inventory.getItem(0).is(HelixMod.item("gene_fragment"))
                || LabData.read(menu.inventory.getItem(0)).getBoolean("identified");
        if (menu.inventory.getItem(0).is(Items.PAPER) || menu.inventory.getItem(0).is(HelixMod.item("diagnostic_report"))) {
            // floorMod wraps the synced value into range, so -1 selects the last culture program.
            var program = CultureProgram.values()[Math.floorMod(menu.data.get(2), CultureProgram.values().length)];
            g.drawString(font, program.label, 188, 48, 0xFF8CEBD0, false);
            wrapped(g, "Paper for basic programs; a matching diagnostic report for medicines. "
                    + "Add protein and cycle programs. The blueprint is reusable.", 188, 70, 162, 6, 0xFFDBE9E8);
            return;
        }
        g.drawString(font, font.plainSubstrByWidth(gene == null ? "No gene selected"
                : identified ? gene.name() : "Unknown gene band", 162), 188, 46, 0xFF8CEBD0, false);
        // The same data slot 2 is read here as an expression level, clamped to 0..4.
        Expression expression = Expression.values()[Math.clamp(menu.data.get(2), 0, 4)];
        g.drawString(font, "Expression: " + expression.name(), 188, 60, 0xFFDBE9E8, false);
        g.drawString(font, "Strength: " + expression.strength + "x", 188, 72, 0xFFA1B9BF, false);
        g.drawString(font, "Site " + (site + 1) + " • " + (p.compatible() ? "compatible" : "higher risk"), 188, 89,
                p.compatible() ? 0xFF8CEBD0 : 0xFFFFCC7A, false);
        g.drawString(font, "Projected contamination: " + p.contamination() + "%", 188, 101, 0xFFA1B9BF, false);
        g.drawString(font, "Blueprint risk: " + p.risk() + "%", 188, 113, p.risk() < 20 ? 0xFF8CEBD0 : 0xFFFFCC7A, false);
        g.drawString(font, "BENEFIT", 188, 130, 0xFF8CEBD0, false);
        wrapped(g, gene == null ? "Insert a fragment or select an edit."
                : !identified ? "Analyze at the microscope to preview its effects."
                : expression.strength == 0 ? "Inactive at this expression setting." : gene.benefit(), 188, 142, 162, 3, 0xFFDBE9E8);
        g.drawString(font, "TRADEOFF", 188, 177, 0xFFFFCC7A, false);
        wrapped(g, gene == null ? "Choose a gene first."
                : !identified ? "Effects remain unknown until analyzed." : gene.drawback(), 188, 189, 162, 3, 0xFFDBE9E8);
        // When ready, shows current use plus the gene's capacity; otherwise the preview's blocker
        // text.
        String status = p.ready() ? "Ready • capacity " + menu.genome.get(1) + " + " + gene.capacity() + " / 6" : p.blocker();
        g.drawString(font, font.plainSubstrByWidth(status, 162), 188, 220,
                p.ready() ? 0xFF8CEBD0 : 0xFFFF9C80, false);
    }

    /**
     * Splits text to the pixel width and draws at most max lines, 10 pixels apart; further lines
     * are dropped, so with max 3 only y, y+10 and y+20 are used.
     */
    private static void wrapped(GuiGraphics g, String text, int x, int y, int width, int max, int color) {
        int line = 0;
        for (FormattedCharSequence part : Minecraft.getInstance().font.split(Component.literal(text), width)) {
            if (line >= max) return;
            g.drawString(Minecraft.getInstance().font, part, x, y + line++ * 10, color, false);
        }
    }
}
