// Stand-in for GuideME's MdxAttrs (GuideME is not available here): only what Project Helix calls.
package guideme.compiler.tags;

import guideme.compiler.PageCompiler;
import guideme.document.block.LytBlockContainer;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;

public final class MdxAttrs {
  private MdxAttrs() {}

  // An attribute given as an expression ({...}) instead of a string is a page error.
  public static String getString(PageCompiler compiler, LytBlockContainer parent, MdxJsxElementFields el, String name,
      String defaultValue) {
    if (!el.attributes().containsKey(name)) {
      return defaultValue;
    }
    var value = el.attributes().get(name);
    if (value == null) {
      compiler.error(parent, "Attribute " + name + " of <" + el.name() + "> must be a string");
      return defaultValue;
    }
    return value;
  }
}
