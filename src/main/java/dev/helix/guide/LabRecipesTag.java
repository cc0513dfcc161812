/*
 * Compiles a `<LabRecipes machine="...">` Markdown tag into guide content. It finds the
 * `MachineKind` whose id equals the attribute. For each of that machine's recipes it appends a
 * title line with the duration, one item grid per non-empty input slot, one grid per output slot,
 * and the notes. An id that matches no kind adds nothing to the page.
 */
package dev.helix.guide;

import dev.helix.integration.LabRecipes;
import dev.helix.lab.MachineKind;

import guideme.compiler.PageCompiler;
import guideme.compiler.tags.BlockTagCompiler;
import guideme.compiler.tags.MdxAttrs;
import guideme.document.block.LytBlockContainer;
import guideme.document.block.LytItemGrid;
import guideme.document.block.LytParagraph;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;

import java.util.Set;

public final class LabRecipesTag extends BlockTagCompiler {
  @Override
  public Set<String> getTagNames() {
    return Set.of("LabRecipes");
  }

  @Override
  protected void compile(PageCompiler compiler, LytBlockContainer parent, MdxJsxElementFields el) {
    var id = MdxAttrs.getString(compiler, parent, el, "machine", "");
    for (var kind : MachineKind.values()) {
      if (!kind.id.equals(id)) {
        continue;
      }
      for (var r : LabRecipes.forMachine(kind)) {
        // Recipes titled with "(unknown band)" are dropped. For computer, fabricator and editor
        // kinds, titles containing " / " are kept only if they contain " / NORMAL"; titles without
        // " / " pass.
        if (r.title().contains("(unknown band)")
            || ((kind.isComputer() || kind == MachineKind.FABRICATOR || kind == MachineKind.EDITOR)
                && r.title().contains(" / ") && !r.title().contains(" / NORMAL"))) {
          continue;
        }
        parent.append(LytParagraph.of(
            r.title() + " — " + ((kind == MachineKind.REACTOR && r.primary() == 1 ? 100 : kind.duration) / 20.0F) + " seconds"));
        // `inputs` must hold at least six entries, with empty stacks marking unused slots; the
        // printed index is the machine slot number.
        for (var i = 0; i < 6; i++) {
          if (!r.inputs().get(i).isEmpty()) {
            parent.append(LytParagraph.of("Input " + i + ":"));
            var grid = new LytItemGrid();
            grid.addItem(r.inputs().get(i));
            parent.append(grid);
          }
        }
        parent.append(LytParagraph.of("Outputs (alternatives within a slot):"));
        for (var out : r.outputs()) {
          var grid = new LytItemGrid();
          // Each inner list holds the alternatives for one output slot, shown together in one
          // grid.
          out.forEach(grid::addItem);
          parent.append(grid);
        }
        parent.append(LytParagraph.of(r.notes()));
      }
    }
  }
}
