/*
 * Builds preview scenes of the two multiblock machines, array and reactor, and exposes them
 * through a `<HelixStructure kind view>` tag. `create` places the controller and the parts from
 * `Multiblocks` into a fresh `GuidebookLevel`, filters them by layer for the chosen view, and
 * boxes highlighted blocks with colour-coded tooltips. `compile` checks the tag attributes and
 * wraps the scene in an interactive widget. `highlighted` decides which blocks get a box.
 */
package dev.helix.guide;

import dev.helix.HelixMod;
import dev.helix.lab.MachineKind;
import dev.helix.lab.Multiblocks;

import guideme.color.ConstantColor;
import guideme.compiler.PageCompiler;
import guideme.compiler.tags.BlockTagCompiler;
import guideme.compiler.tags.MdxAttrs;
import guideme.document.block.LytBlockContainer;
import guideme.document.block.LytParagraph;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;
import guideme.scene.CameraSettings;
import guideme.scene.GuidebookScene;
import guideme.scene.LytGuidebookScene;
import guideme.scene.PerspectivePreset;
import guideme.scene.annotation.InWorldBoxAnnotation;
import guideme.scene.level.GuidebookLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public final class MultiblockSceneTag extends BlockTagCompiler {
  /**
   * True for the array and reactor controller blocks and four named components; registry entries
   * are looked up on each call.
   */
  public static boolean highlighted(Block block) {
    return block == HelixMod.MACHINES.get(MachineKind.ARRAY).get()
        || block == HelixMod.MACHINES.get(MachineKind.REACTOR).get()
        || List.of("analysis_microscope", "sample_archive", "reactor_input_port",
                "reactor_output_port")
            .stream()
            .anyMatch(id -> block == HelixMod.COMPONENTS.get(id).get());
  }

  @Override
  public Set<String> getTagNames() {
    return Set.of("HelixStructure");
  }

  public static GuidebookScene create(MachineKind kind, String view) {
    if (kind != MachineKind.ARRAY && kind != MachineKind.REACTOR) {
      throw new IllegalArgumentException("Not a multiblock");
    }
    if (!Set.of("complete", "cutaway", "bottom", "middle", "top").contains(view)) {
      throw new IllegalArgumentException("Unknown layer view");
    }
    // The reactor controller sits at y=1, so it shows in the middle layer and the cutaway; the
    // array controller is at y=0, the bottom layer.
    var origin = kind == MachineKind.REACTOR ? new BlockPos(0, 1, 0) : BlockPos.ZERO;
    var level = new GuidebookLevel();
    var camera = new CameraSettings();
    camera.setPerspectivePreset(PerspectivePreset.ISOMETRIC_NORTH_WEST);
    camera.setZoom(2.6f);
    var scene = new GuidebookScene(level, camera);

    var parts = new ArrayList<Multiblocks.Part>();
    // The controller is placed first at the origin, then the structure parts `Multiblocks` returns
    // for that origin.
    parts.add(new Multiblocks.Part(origin, HelixMod.MACHINES.get(kind).get()));
    parts.addAll(Multiblocks.parts(kind, origin));
    for (var part : parts) {
      // Air parts are skipped, so they are neither placed nor boxed.
      if (part.block().defaultBlockState().isAir()) {
        continue;
      }
      var y = part.pos().getY();
      // Filtering uses absolute y. "cutaway" keeps y 0 and 1, the three layer views keep one y
      // each, and "complete" keeps all. For example, the reactor controller at y=1 is hidden in
      // "bottom" and "top".
      var shown = switch (view) {
        case "cutaway" -> y <= 1;
        case "bottom" -> y == 0;
        case "middle" -> y == 1;
        case "top" -> y == 2;
        default -> true;
      };
      if (!shown) {
        continue;
      }
      level.setBlockAndUpdate(part.pos(), part.block().defaultBlockState());
      if (!highlighted(part.block())) {
        continue;
      }
      // The controller and the two reactor ports get their own colours. Other highlighted blocks
      // use the same colour as the guide's implicit hover box.
      var color = part.pos().equals(origin)
          ? 0xFF79E2A7
          : part.block() == HelixMod.COMPONENTS.get("reactor_input_port").get()
              ? 0xFF63AEFF
              : part.block() == HelixMod.COMPONENTS.get("reactor_output_port").get()
                  ? 0xFFFFAD55
                  : 0xFFD2E7E8;
      var marker = InWorldBoxAnnotation.forBlock(part.pos(), new ConstantColor(color));
      // Other highlighted blocks list their offset from the controller. For example, a part at
      // (2,1,0) with the reactor origin (0,1,0) reads "2, 0, 0".
      marker.setTooltipContent(Component.literal(part.block().getName().getString() + " — "
          + (part.pos().equals(origin)
          ? "Controller: open this block"
          : part.block() == HelixMod.COMPONENTS.get("reactor_input_port").get()
          ? "Blue input: feed and water"
          : part.block() == HelixMod.COMPONENTS.get("reactor_output_port").get()
          ? "Orange output: finished products"
          : "Position relative to controller: " + part.pos().subtract(origin).toShortString())));
      scene.addAnnotation(marker);
    }
    // Rotation centre and centring come after all blocks are placed, since the world centre
    // depends on them.
    camera.setRotationCenter(scene.getWorldCenter());
    scene.centerScene();
    return scene;
  }

  @Override
  protected void compile(
      PageCompiler compiler,
      LytBlockContainer parent,
      MdxJsxElementFields element) {
    // Defaults are kind "array" and view "complete".
    var id = MdxAttrs.getString(compiler, parent, element, "kind", "array");
    var view = MdxAttrs.getString(compiler, parent, element, "view", "complete");
    // Bad attributes produce an inline message rather than reaching `create`, which would throw
    // `IllegalArgumentException` for them.
    if (!Set.of("array", "reactor").contains(id)
        || !Set.of("complete", "cutaway", "bottom", "middle", "top").contains(view)) {
      parent.append(LytParagraph.of("Unknown Helix structure view."));
      return;
    }
    var widget = new LytGuidebookScene(compiler.getExtensions());
    widget.setScene(create(id.equals("array") ? MachineKind.ARRAY : MachineKind.REACTOR, view));
    widget.setInteractive(true);
    widget.setFullWidth(true);
    widget.setPadding(8);
    parent.append(widget);
  }
}
