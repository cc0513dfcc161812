// Stand-in for GuideME's BlockTagCompiler (GuideME is not available here): only what Project Helix calls.
package guideme.compiler.tags;

import guideme.compiler.PageCompiler;
import guideme.compiler.TagCompiler;
import guideme.document.block.LytBlockContainer;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;

public abstract class BlockTagCompiler implements TagCompiler {
  @Override
  public final void compileBlockContext(PageCompiler compiler, LytBlockContainer parent, MdxJsxElementFields el) { compile(compiler, parent, el); }

  protected abstract void compile(PageCompiler compiler, LytBlockContainer parent, MdxJsxElementFields el);
}
