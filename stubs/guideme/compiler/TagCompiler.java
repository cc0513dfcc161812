// Stand-in for GuideME's TagCompiler (GuideME is not available here): only what Project Helix calls.
package guideme.compiler;

import guideme.document.block.LytBlockContainer;
import guideme.extensions.ExtensionPoint;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;

import java.util.Set;

public interface TagCompiler {
  ExtensionPoint<TagCompiler> EXTENSION_POINT = new ExtensionPoint<>(TagCompiler.class);

  Set<String> getTagNames();

  void compileBlockContext(PageCompiler compiler, LytBlockContainer parent, MdxJsxElementFields el);
}
