/*
 * Client-side screen for a lab machine whose layout, buttons and labels depend on the menu's
 * machine kind. Each button press is sent to the server as a numeric id through send, and the
 * server-side menu acts on it. Each tick, containerTick rereads synced data slots to refresh the
 * button labels, tooltips and enabled states. The data slots are 0 progress, 1 total, 2 primary
 * setting, 3 secondary setting, 4 status code, 5 hood flag and 6 water. Computer kinds also get a
 * wider frame and a GenomePanel, which is created in init and then updated, drawn and toggled
 * between status and preview by this screen.
 */
package dev.helix.client;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.GenomeDesign;
import dev.helix.guide.HelixGuide;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineKind;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;

public final class LabScreen extends AbstractContainerScreen<LabMenu> {
    /**
     * Stays null unless init creates it, which happens only for computer, incubator, gel and
     * reactor kinds, so containerTick checks it before use.
     */
    private Button primary;
    private Button secondary;
    /**
     * Design, apply and remove are assigned only for computer kinds, in the same branch as
     * genomePanel, so they are touched only when genomePanel is non-null.
     */
    private Button design;
    private Button apply;
    private Button remove;
    private GenomePanel genomePanel;

    public LabScreen(LabMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The extra width on computer kinds holds the genome side panel that renderBg draws from
        // x+180 to x+357.
        imageWidth = menu.kind.isComputer() ? 360 : 176;
        imageHeight = 232;
        inventoryLabelY = 139;
    }

    void send(int id) {
        // Does nothing when there is no client game mode, so the click is dropped rather than
        // failing. Ids used here are 0 primary, 1 secondary, 2 apply, 3 remove, 5 approve design
        // and 6 build.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    protected void init() {
        // Must run first, because it sets leftPos and topPos, which every button position below is
        // offset from.
        super.init();
        MachineKind kind = menu.kind;
        addRenderableWidget(Button.builder(Component.literal("?"),
                        b -> HelixGuide.open(minecraft.player, HelixGuide.machinePage(kind)))
                .tooltip(Tooltip.create(Component.literal("Open beginner steps, ingredients, results and recipe reference for this machine")))
                .bounds(leftPos + 156, topPos + 5, 14, 14).build());
        if (kind.multiblock()) {
            // This 43-pixel button ends at x 153, just left of the help button at 156;
            // renderLabels narrows the title to 96 pixels on multiblocks so they don't overlap.
            addRenderableWidget(Button.builder(Component.literal("Build"), b -> send(6))
                    .tooltip(Tooltip.create(Component.literal("Check structure; report exact missing blocks and preview their positions.")))
                    .bounds(leftPos + 110, topPos + 5, 43, 14).build());
        }
        if (kind.isComputer() || kind == MachineKind.INCUBATOR
                || kind == MachineKind.GEL || kind == MachineKind.REACTOR) {
            primary = addRenderableWidget(Button.builder(Component.empty(), b -> send(0))
                    .bounds(leftPos + 8, topPos + 96, 160, 18).build());
            // Only computer and incubator kinds get a second button; on computers its 60-pixel
            // width leaves room for Apply at x 70 and Remove at x 120.
            if (kind != MachineKind.GEL && kind != MachineKind.REACTOR) {
                secondary = addRenderableWidget(Button.builder(Component.empty(), b -> send(1))
                        .bounds(leftPos + 8, topPos + 116, kind.isComputer() ? 60 : 160, 18).build());
            }
            // Safe to dereference here because primary was assigned two statements above in this
            // branch.
            primary.setTooltip(Tooltip.create(Component.literal(kind.help)));
        } else {
            addRenderableWidget(Button.builder(Component.literal("Recipe / help"),
                            b -> HelixGuide.open(minecraft.player, HelixGuide.machinePage(kind)))
                    .tooltip(Tooltip.create(Component.literal(kind.help)))
                    .bounds(leftPos + 8, topPos + 105, 160, 20).build());
        }
        if (kind.isComputer()) {
            genomePanel = new GenomePanel(this);
            // The panel adds its own widgets through this callback, so they are registered with
            // the screen like the buttons below.
            genomePanel.init(widget -> addRenderableWidget(widget), leftPos, topPos);
            // Two-step control: the first click only switches the panel into preview, and a click
            // while previewing sends id 5. The label follows this state in containerTick.
            design = addRenderableWidget(Button.builder(Component.literal("Review"), b -> {
                if (!genomePanel.isPreview()) {
                    genomePanel.setPreview(true);
                } else {
                    send(5);
                }
            }).bounds(leftPos + 80, topPos + 26, 88, 18).build());
            apply = addRenderableWidget(Button.builder(Component.literal("Apply"), b -> send(2))
                    .tooltip(Tooltip.create(Component.literal(
                            "Adjust your installed gene at the selected site. Input 1: your genome map. Input 2: CRISPR reagent. For a creature: matching scanner link in input 3; within 16 blocks.")))
                    .bounds(leftPos + 70, topPos + 116, 48, 18).build());
            remove = addRenderableWidget(Button.builder(Component.literal("Remove"), b -> send(3))
                    .tooltip(Tooltip.create(Component.literal(
                            "Remove your installed gene and free its site. Input 1: your genome map. Input 2: CRISPR reagent. For a creature: matching scanner link in input 3; within 16 blocks.")))
                    .bounds(leftPos + 120, topPos + 116, 48, 18).build());
        }
    }

    /**
     * Null check makes this a no-op on machine kinds that have no genome panel.
     */
    void showMobStatus() {
        if (genomePanel != null) {
            genomePanel.showStatus();
        }
    }

    void showGenomePreview() {
        if (genomePanel != null) {
            genomePanel.setPreview(true);
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        MachineKind kind = menu.kind;
        int primaryValue = menu.data.get(2);
        int secondaryValue = menu.data.get(3);
        if (primary != null) {
            primary.setMessage(Component.literal(switch (kind) {
                // Value is clamped to 0–2 before indexing, e.g. 1 shows "30 C" and an out-of-range
                // 7 shows "40 C".
                case INCUBATOR -> "Temperature: "
                        + new int[]{20, 30, 40}[Math.clamp(primaryValue, 0, 2)] + " C";
                // Paper or a diagnostic report in slot 0 switches the label to a culture program;
                // floorMod wraps the value, so -1 picks the last program. Otherwise the expression
                // index is clamped to 0–4.
                case COMPUTER, ARRAY -> menu.inventory.getItem(0).is(Items.PAPER)
                        || menu.inventory.getItem(0).is(HelixMod.item("diagnostic_report"))
                        ? CultureProgram.values()[Math.floorMod(primaryValue, CultureProgram.values().length)].label
                        : "Expression: " + Expression.values()[Math.clamp(primaryValue, 0, 4)];
                case REACTOR -> new String[]{"Steady: 2 batches", "Fast: +broth",
                        "Enriched: +medium", "Clean: +selective"}[Math.clamp(primaryValue, 0, 3)];
                // Reached by GEL, the only other kind with a primary button; the band number is
                // shown 1-based.
                default -> "Selected band: " + (primaryValue + 1);
            }));
        }
        if (genomePanel != null) {
            genomePanel.update();
            GenomeDesign.Preview preview = menu.preview();
            // Same slot-0 test as the primary label; in this production mode the design button is
            // hidden.
            boolean producing = menu.inventory.getItem(0).is(Items.PAPER)
                    || menu.inventory.getItem(0).is(HelixMod.item("diagnostic_report"));
            design.visible = !producing;
            // Enabled only when status is not 1 (processing), the preview is ready, genome entry 0
            // is at least 1 and output slot 6 is empty. ARRAY also needs slot 0's data marked
            // identified and paper in slot 2.
            design.active = menu.data.get(4) != 1 && preview.ready()
                    && (kind != MachineKind.ARRAY || LabData.read(menu.inventory.getItem(0))
                    .getBoolean("identified") && menu.inventory.getItem(2).is(Items.PAPER))
                    && menu.genome.get(0) >= 1 && menu.inventory.getItem(6).isEmpty();
            design.setMessage(Component.literal(genomePanel.isPreview()
                    ? kind == MachineKind.ARRAY ? "Save plan" : "Design" : "Review"));
            // The tooltip shows the first blocker in order: the preview's own reason, then an
            // occupied slot 6, then kind-specific guidance.
            design.setTooltip(Tooltip.create(Component.literal(!preview.ready()
                    ? preview.blocker()
                    : !menu.inventory.getItem(6).isEmpty()
                    ? "Collect the previous blueprint first."
                    : kind == MachineKind.ARRAY
                    ? "Identified gene + recipient map + paper. Review then save. Fabrication needs DNA/RNA Bits; treatment also needs matching blood and CRISPR. No guaranteed safe edit."
                    : "Review the selected site and expression, then approve this blueprint. Risk can increase during later processing.")));
            // Genome entries are laid out four per site from index 5, e.g. site 2 reads index 13;
            // a negative entry there disables both buttons.
            int site = Math.clamp(secondaryValue, 0, 3);
            boolean canManage = !producing && (menu.genome.get(0) == 1 || menu.genome.get(0) == 3)
                    && menu.genome.get(5 + site * 4) >= 0
                    && menu.inventory.getItem(2).is(HelixMod.item("crispr_reagent"));
            // ARRAY kinds always hide and disable Apply and Remove, whatever canManage is.
            apply.active = canManage && kind != MachineKind.ARRAY;
            remove.active = canManage && kind != MachineKind.ARRAY;
            apply.visible = kind != MachineKind.ARRAY;
            remove.visible = kind != MachineKind.ARRAY;
        }
        if (secondary != null) {
            // The computer site number is shown 1-based without clamping, while the incubator
            // atmosphere index is clamped to 0–3.
            secondary.setMessage(Component.literal(kind.isComputer()
                    ? "Site: " + (secondaryValue + 1)
                    : "Atmosphere: " + new String[]{"AIR", "OXYGEN", "CO2", "NITROGEN"}
                    [Math.clamp(secondaryValue, 0, 3)]));
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        // Draws a 2-pixel border behind the body fill below it.
        graphics.fill(x - 2, y - 2, x + imageWidth + 2, y + 234, 0xFF5ABFB2);
        graphics.fill(x, y, x + imageWidth, y + 232, 0xFF16252B);
        if (genomePanel != null) {
            graphics.fill(x + 180, y + 3, x + 357, y + 230, 0xFF1C3038);
            graphics.fill(x + 177, y + 5, x + 178, y + 227, 0xFF38545E);
        }
        graphics.fill(x + 5, y + 25, x + 171, y + 92, 0xFF22363F);
        // Six input slots in a 3-by-2 grid at 20-pixel pitch, e.g. i = 4 is column 1, row 1, at
        // (x+31, y+62).
        for (int i = 0; i < 6; i++) {
            slot(graphics, x + 11 + (i % 3) * 20, y + 42 + (i / 3) * 20);
        }
        for (int i = 0; i < 3; i++) {
            slot(graphics, x + 109 + i * 20, y + 57);
        }
        // Player inventory: three rows of nine at 18-pixel pitch, with the hotbar drawn separately
        // at y+207.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(graphics, x + 7 + col * 18, y + 149 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(graphics, x + 7 + col * 18, y + 207);
        }
        // Max of 1 avoids dividing by zero; e.g. progress 30 of 60 fills 10 of the 20 pixels, and
        // Math.min caps the bar if progress runs past total.
        int total = Math.max(1, menu.data.get(1));
        int progress = menu.data.get(0);
        graphics.fill(x + 80, y + 58, x + 100, y + 74, 0xFF101A20);
        graphics.fill(x + 80, y + 58, x + 80 + Math.min(20, 20 * progress / total), y + 74, 0xFF5ABFB2);
    }

    private static void slot(GuiGraphics graphics, int x, int y) {
        // Outer 18-pixel light square with a dark 16-pixel inner square, giving a 1-pixel frame.
        graphics.fill(x, y, x + 18, y + 18, 0xFF57717A);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF101A20);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // ARRAY and REACTOR use fixed names instead of the menu title. The text is cut to 96
        // pixels when the Build button is present, otherwise 144 to stay clear of the help button.
        graphics.drawString(font, font.plainSubstrByWidth(
                menu.kind == MachineKind.ARRAY ? "Analysis Array"
                        : menu.kind == MachineKind.REACTOR ? "Culture Reactor" : title.getString(),
                menu.kind.multiblock() ? 96 : 144), 8, 8, 0xFFE0F1EE, false);
        graphics.drawString(font, "Inputs 0–5", 10, 32, 0xFFA1B9BF, false);
        graphics.drawString(font, "Outputs", 109,
                menu.kind.isComputer() ? 47 : 32, 0xFFA1B9BF, false);
        // Data slot 4 carries the machine's status code
        String status = switch (menu.data.get(4)) {
            // Progress is integer-divided by 20, e.g. 130 shows "Processing 6s".
            case 1 -> "Processing " + menu.data.get(0) / 20 + "s";
            case 2 -> "Output full";
            case 3 -> "Build brewer assembly";
            case 4 -> "Incorrect culture conditions";
            case 5 -> "Awaiting design approval";
            case 6 -> "Inspect culture first";
            case 7 -> "Culture is spoiled";
            case 8 -> "Incomplete: click Build";
            case 9 -> "Add water: input port";
            case 10 -> "Genome changed: review";
            // Code 0 and any unlisted code fall through to this text.
            default -> "Waiting for recipe";
        };
        graphics.drawString(font, status, 8, 82, 0xFFE0F1EE, false);
        if (menu.kind == MachineKind.ARRAY) graphics.drawString(font, "Paper in slot 2", 73, 121, 0xFFA1B9BF, false);
        if (menu.kind == MachineKind.REACTOR) {
            graphics.drawString(font, "Water: " + menu.data.get(6) + " / 8000 mB",
                    8, 119, 0xFF75D6B8, false);
        }
        // Drawn inside renderLabels, so the panel draws after the screen's background fill.
        if (genomePanel != null) genomePanel.draw(graphics);
        graphics.drawString(font, "Inventory", 8, 139,
                0xFFA1B9BF, false);
        // Only the exact value 1 in data slot 5 shows this line.
        if (menu.data.get(5) == 1) {
            graphics.drawString(font, "Clean hood nearby", 8, 224, 0xFF75D6B8, false);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Called after super.render so the hovered-slot tooltip is drawn over the screen and its
        // widgets.
        renderTooltip(graphics, mouseX, mouseY);
    }
}
