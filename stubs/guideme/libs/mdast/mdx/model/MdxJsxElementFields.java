// Stand-in for GuideME's MdxJsxElementFields (GuideME is not available here): only what Project Helix calls.
package guideme.libs.mdast.mdx.model;

import java.util.Map;

// attributes: name -> string value, or null for an expression value
public record MdxJsxElementFields(String name, Map<String, String> attributes) {
}
