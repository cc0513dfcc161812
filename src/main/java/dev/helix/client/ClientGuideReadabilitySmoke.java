/*
 * Runs a scripted, tick-scheduled smoke test of the mod's GuideME guide on the client. First it
 * checks the multiblock scenes against the structure rules. Then it opens guide pages and
 * simulates drag, zoom-button and hover input on the displayed scene, clicks a link to another
 * page, and writes screenshots and PNG exports. Several steps reach private GuideME and Minecraft
 * members through reflection, such as the mouse position fields and the guide screen's current
 * document. The scene and link helpers read whatever is in `mc.screen`, so `tick` schedules each
 * of them a few ticks after the matching `open`.
 */
package dev.helix.client;

import dev.helix.HelixMod;
import dev.helix.guide.HelixGuide;
import dev.helix.guide.MultiblockSceneTag;
import dev.helix.lab.MachineKind;
import dev.helix.lab.Multiblocks;

import guideme.Guides;
import guideme.document.LytPoint;
import guideme.document.LytRect;
import guideme.document.LytSize;
import guideme.document.block.LytNode;
import guideme.document.block.LytVisitor;
import guideme.document.flow.LytFlowContent;
import guideme.document.flow.LytFlowLink;
import guideme.document.interaction.InteractiveElement;
import guideme.document.interaction.LytWidget;
import guideme.scene.CameraSettings;
import guideme.scene.GuidebookScene;
import guideme.scene.LytGuidebookScene;
import guideme.scene.SavedCameraSettings;
import guideme.ui.GuideUiHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

final class ClientGuideReadabilitySmoke {
    /**
     * Walks the tree depth-first, adding a node before its children, so scenes come out in
     * document order and nested scenes are included.
     */
    static void collect(LytNode node, List<LytGuidebookScene> result) {
        if (node instanceof LytGuidebookScene scene) result.add(scene);
        for (LytNode child : node.getChildren()) collect(child, result);
    }

    /**
     * The page id is built in the mod's namespace from the path as given, including its ".md"
     * suffix.
     */
    static List<LytGuidebookScene> scenes(String page) {
        ArrayList<LytGuidebookScene> result = new ArrayList<>();
        collect(Guides.getById(HelixGuide.ID).getPage(HelixMod.id(page)).document(), result);
        return result;
    }

    /**
     * The array is checked only in its complete view and the reactor in five views, six scenes in
     * all. Each scene must match the expected block count, the block at every expected position,
     * and the annotation count.
     */
    static void verify() {
        for (MachineKind kind : List.of(MachineKind.ARRAY, MachineKind.REACTOR)) {
            var views = kind == MachineKind.ARRAY
                    ? List.of("complete") : List.of("complete", "cutaway", "bottom", "middle", "top");
            for (String view : views) {
                GuidebookScene scene = MultiblockSceneTag.create(kind, view);
                // The reactor's controller is placed at y=1, and its parts are laid out from that
                // origin; the layer filters below test these absolute y values.
                BlockPos origin = kind == MachineKind.ARRAY ? BlockPos.ZERO : new BlockPos(0, 1, 0);
                Map<BlockPos, Block> expected = new HashMap<>();
                expected.put(origin, HelixMod.MACHINES.get(kind).get());
                // Air parts are left out, since they add no filled block to compare against.
                for (Multiblocks.Part part : Multiblocks.parts(kind, origin))
                    if (!part.block().defaultBlockState().isAir()) expected.put(part.pos(), part.block());
                // Keep only the blocks the selected view is expected to show
                expected.entrySet().removeIf(e -> switch (view) {
                    // Cutaway keeps y 0 and 1, and bottom, middle and top each keep a single y
                    // level; complete removes nothing. For example, a block at y=2 is dropped for
                    // cutaway and bottom but kept for top.
                    case "cutaway" -> e.getKey().getY() > 1;
                    case "bottom" -> e.getKey().getY() != 0;
                    case "middle" -> e.getKey().getY() != 1;
                    case "top" -> e.getKey().getY() != 2;
                    default -> false;
                });
                // The count is compared first because the per-position loop below only looks at
                // expected positions, so extra blocks in the scene would otherwise pass.
                if (scene.getFilledBlocks().count() != expected.size())
                    throw new IllegalStateException("Scene count differs: " + kind + " " + view);
                expected.forEach((pos, block) -> {
                    if (!scene.getLevel().getBlockState(pos).is(block))
                        throw new IllegalStateException("Scene block differs " + pos);
                });
                // Counts expected entries, not distinct block types, so two highlighted positions
                // of the same block must give two annotations.
                if (scene.getInWorldAnnotations().size()
                        != expected.values().stream().filter(MultiblockSceneTag::highlighted).count())
                    throw new IllegalStateException("Missing block annotations");
            }
        }
        System.out.println("HELIX GUIDE: six complete/layer/cutaway scenes match live structure rules and annotated blocks");
    }

    /**
     * Renders every scene on three pages to PNG files; the scene index restarts at 0 for each
     * page.
     */
    static void exportScenes() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        for (String page : List.of("machines/genome_analysis_array.md",
                "machines/culture_bioreactor.md", "machines/reactor_layers.md")) {
            int i = 0;
            for (LytGuidebookScene scene : scenes(page)) {
                if (!scene.isInteractive()) throw new IllegalStateException("Scene not interactive");
                var viewportSize = scene.getScene().getCameraSettings().getViewportSize();
                byte[] png = scene.exportAsPng(2, true);
                // The viewport size read before the export is set back afterwards, so a size
                // change made while rendering does not stay on the displayed widget.
                scene.getScene().getCameraSettings().setViewportSize(viewportSize);
                // A missing result or one under 100 bytes is treated as an empty render.
                if (png == null || png.length < 100) throw new IllegalStateException("Empty scene render");
                // The name keeps only the file part of the page and strips ".md":
                // "machines/culture_bioreactor.md" with index 0 gives
                // "guide-scene-culture_bioreactor-0.png". `Files.write` does not create the
                // screenshots folder, so it must already exist.
                Files.write(mc.gameDirectory.toPath().resolve("screenshots/guide-scene-"
                        + page.substring(page.lastIndexOf('/') + 1, page.length() - 3) + "-" + i++ + ".png"), png);
            }
        }
        System.out.println("HELIX GUIDE: interactive scene widgets rendered and exported from actual GuideME renderer");
    }

    // Moves the cursor near the bottom-right corner so hover effects stay out of the way
    static void pointerAway() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        // The private fields hold raw window pixels. On a 1280-wide window the x value becomes
        // 1262.0.
        for (String field : List.of("xpos", "ypos")) {
            Field f = MouseHandler.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setDouble(mc.mouseHandler,
                    field.equals("xpos") ? mc.getWindow().getScreenWidth() - 18.0
                            : mc.getWindow().getScreenHeight() - 18.0);
        }
        // `mouseMoved` takes GUI-scaled coordinates, so the same point is divided by the GUI
        // scale. At scale 3 the x value is 1262/3, about 420.7.
        if (mc.screen != null) mc.screen.mouseMoved(
                (mc.getWindow().getScreenWidth() - 18) / mc.getWindow().getGuiScale(),
                (mc.getWindow().getScreenHeight() - 18) / mc.getWindow().getGuiScale());
    }

    /**
     * The pointer is moved away right after opening, so the later screenshots show no hover state.
     */
    static void open(String page) throws Exception {
        HelixGuide.open(Minecraft.getInstance().player, page);
        pointerAway();
    }

    // First scene of the document shown by the open guide screen
    static LytGuidebookScene activeScene() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        // `getDocument` is not public on GuideME's internal screen class. The `invoke` call fails
        // unless `mc.screen` is that screen.
        Method method = Class.forName("guideme.internal.screen.GuideScreen").getDeclaredMethod("getDocument");
        method.setAccessible(true);
        ArrayList<LytGuidebookScene> list = new ArrayList<>();
        collect((LytNode) method.invoke(mc.screen), list);
        if (list.isEmpty()) throw new IllegalStateException("No displayed scene");
        return list.getFirst();
    }

    static void interactions() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        LytGuidebookScene widget = activeScene();
        GuidebookScene scene = widget.getScene();
        CameraSettings camera = scene.getCameraSettings();
        SavedCameraSettings saved = camera.save();
        LytSize originalViewport = camera.getViewportSize();
        // The viewport child is found by simple class name. `orElseThrow` ends the test if the
        // scene widget has no such child.
        LytNode viewport = widget.getChildren().stream()
                .filter(n -> n.getClass().getSimpleName().equals("Viewport")).findFirst().orElseThrow();
        LytRect b = viewport.getBounds();
        InteractiveElement interactive = (InteractiveElement) viewport;
        GuideUiHost host = (GuideUiHost) mc.screen;
        float previous = camera.getRotationY();
        // A press at the viewport centre, a move of 24 right and 8 down, and a release form one
        // drag, which must change the Y rotation.
        interactive.mouseClicked(host, b.x() + b.width() / 2, b.y() + b.height() / 2, 0);
        interactive.mouseMoved(host, b.x() + b.width() / 2 + 24, b.y() + b.height() / 2 + 8);
        interactive.mouseReleased(host, b.x() + b.width() / 2 + 24, b.y() + b.height() / 2 + 8, 0);
        // Mouse capture is released so later events are not routed to the viewport.
        host.releaseMouseCapture(interactive);
        if (camera.getRotationY() == previous) throw new IllegalStateException("Scene drag did not rotate");
        Files.write(mc.gameDirectory.toPath().resolve("screenshots/guide-scene-array-rotated.png"),
                widget.exportAsPng(2, true));
        // The camera goes back to its saved state, so the zoom test and its screenshot start from
        // the default view and not the rotated one.
        camera.setViewportSize(originalViewport);
        camera.restore(saved);

        // The zoom-in button is a private field, so it is read by reflection.
        Field field = LytGuidebookScene.class.getDeclaredField("zoomInButton");
        field.setAccessible(true);
        LytWidget button = (LytWidget) field.get(widget);
        float zoom = camera.getZoom();
        AbstractWidget raw = button.getWidget();
        // Fails if the centre click is not consumed or if the zoom does not grow.
        if (!raw.mouseClicked(raw.getX() + raw.getWidth() / 2.0,
                raw.getY() + raw.getHeight() / 2.0, 0) || camera.getZoom() <= zoom)
            throw new IllegalStateException("Scene zoom button failed");
        Files.write(mc.gameDirectory.toPath().resolve("screenshots/guide-scene-array-zoomed.png"),
                widget.exportAsPng(2, true));
        camera.setViewportSize(originalViewport);
        camera.restore(saved);

        boolean tooltip = false;
        // Projects each filled block's centre to screen coordinates and then to document
        // coordinates inside the viewport bounds. It stops at the first block whose point yields a
        // tooltip.
        for (BlockPos pos : scene.getFilledBlocks().toList()) {
            LytPoint point = scene.screenToDocument(scene.worldToScreen(pos.getX() + 0.5f,
                    pos.getY() + 0.5f, pos.getZ() + 0.5f), b);
            interactive.mouseMoved(host, (int) point.x(), (int) point.y());
            if (interactive.getTooltip(point.x(), point.y()).isPresent()) {
                tooltip = true;
                // Converts the document point to host coordinates and multiplies by the screen's
                // effective scale for the raw mouse fields. It then divides by the GUI scale for
                // `mouseMoved`, so the real cursor sits on the block for the hover screenshot
                // taken at tick 31.
                LytPoint hostPoint = host.getScreenPoint(point);
                double scale = ((Number) mc.screen.getClass().getMethod("getEffectiveScale").invoke(mc.screen)).doubleValue();
                for (String fName : List.of("xpos", "ypos")) {
                    Field mouseField = MouseHandler.class.getDeclaredField(fName);
                    mouseField.setAccessible(true);
                    mouseField.setDouble(mc.mouseHandler,
                            (fName.equals("xpos") ? hostPoint.x() : hostPoint.y()) * scale);
                }
                mc.screen.mouseMoved(hostPoint.x() * scale / mc.getWindow().getGuiScale(),
                        hostPoint.y() * scale / mc.getWindow().getGuiScale());
                break;
            }
        }
        if (!tooltip) throw new IllegalStateException("No scene hover label found");
        System.out.println("HELIX GUIDE: actual viewport drag, zoom button and hover tooltip passed");
    }

    /**
     * Collects every flow link in the current document, then joins each link's text pieces. It
     * clicks the first link whose text contains "See the inside" and returns; it throws if none
     * matches.
     */
    static void clickLayersLink() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        Method method = Class.forName("guideme.internal.screen.GuideScreen").getDeclaredMethod("getDocument");
        method.setAccessible(true);
        LytNode doc = (LytNode) method.invoke(mc.screen);
        ArrayList<LytFlowLink> links = new ArrayList<>();
        doc.visit(new LytVisitor() {
            public Result beforeFlowContent(LytFlowContent flow) {
                if (flow instanceof LytFlowLink link) links.add(link);
                return Result.CONTINUE;
            }
        });
        for (LytFlowLink link : links) {
            StringBuilder text = new StringBuilder();
            link.visit(new LytVisitor() {
                public void text(String value) { text.append(value); }
            });
            if (text.toString().contains("See the inside")) {
                // The click coordinates are passed as zero; the call must return true or the test
                // fails.
                if (!link.mouseClicked((GuideUiHost) mc.screen, 0, 0, 0))
                    throw new IllegalStateException("Layer link click ignored");
                return;
            }
        }
        throw new IllegalStateException("Layer link missing");
    }

    /**
     * Expects a counter that rises by one per call. Each branch fires on an exact count, and about
     * 35 ticks separate each `open` from its screenshot.
     */
    static void tick(int ticks) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        // The scenes are verified before any screen is open, and GUI scale 2 is applied with a
        // resize before the first page opens.
        if (ticks == 2) {
            verify();
            mc.options.guiScale().set(2);
            mc.resizeDisplay();
            open("machines/genome_analysis_array.md");
        }
        if (ticks == 25) interactions();
        if (ticks == 31) ClientIntegrationSmoke.shot("guide-array-hover-label.png");
        // The hover screenshot is taken at 31; moving the pointer away at 33 keeps the tooltip out
        // of the default shot at 35.
        if (ticks == 33) pointerAway();
        if (ticks == 35) {
            ClientIntegrationSmoke.shot("guide-array-default.png");
            exportScenes();
        }
        if (ticks == 40) open("machines/culture_bioreactor.md");
        if (ticks == 75) ClientIntegrationSmoke.shot("guide-reactor-default.png");
        // The link is clicked at 76, and the page id is checked three ticks later at 79.
        if (ticks == 76) clickLayersLink();
        if (ticks == 79) {
            Object id = mc.screen.getClass().getMethod("getCurrentPageId").invoke(mc.screen);
            if (!id.equals(HelixMod.id("machines/reactor_layers.md")))
                throw new IllegalStateException("Wrong layer link target: " + id);
            System.out.println("HELIX GUIDE: actual reactor layer link click navigated correctly");
        }
        if (ticks == 80) open("machines/reactor_layers.md");
        if (ticks == 115) ClientIntegrationSmoke.shot("guide-reactor-layers-default.png");
        if (ticks == 120) open("cultures.md");
        if (ticks == 155) ClientIntegrationSmoke.shot("guide-cultures-default.png");
        if (ticks == 160) open("first_edit.md");
        if (ticks == 195) ClientIntegrationSmoke.shot("guide-first-edit-default.png");
        if (ticks == 200) open("categories/machines_materials.md");
        if (ticks == 235) ClientIntegrationSmoke.shot("guide-machine-category-default.png");
        if (ticks == 240) open("start_here.md");
        if (ticks == 275) ClientIntegrationSmoke.shot("guide-start-default.png");
        if (ticks == 280) {
            // Switches to a 1280x960 window at GUI scale 3 for the second round of screenshots.
            mc.getWindow().setWindowed(1280, 960);
            mc.options.guiScale().set(3);
            mc.resizeDisplay();
            open("machines/genome_analysis_array.md");
        }
        if (ticks == 320) {
            // Confirms that the requested scale really took effect after the resize.
            if (mc.getWindow().getGuiScale() < 3) throw new IllegalStateException("Larger GUI scale not active");
            ClientIntegrationSmoke.shot("guide-array-scale3.png");
            System.out.println("HELIX GUIDE: larger scale " + mc.getWindow().getGuiScale() + " / "
                    + mc.getWindow().getScreenWidth() + "x" + mc.getWindow().getScreenHeight());
        }
        if (ticks == 325) open("machines/culture_bioreactor.md");
        if (ticks == 360) ClientIntegrationSmoke.shot("guide-reactor-scale3.png");
        if (ticks == 365) open("machines/reactor_layers.md");
        if (ticks == 400) ClientIntegrationSmoke.shot("guide-layers-scale3.png");
        if (ticks == 405) open("cultures.md");
        if (ticks == 440) ClientIntegrationSmoke.shot("guide-cultures-scale3.png");
        if (ticks == 445) open("index.md");
        if (ticks == 480) ClientIntegrationSmoke.shot("guide-home-scale3.png");
        // Any count from 500 upward stops the client.
        if (ticks >= 500) {
            System.out.println("HELIX GUIDE: representative pages/scenes passed default and larger GUI-scale render check");
            mc.stop();
        }
    }
}
