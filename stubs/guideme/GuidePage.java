// Stand-in for GuideME's GuidePage (a parsed page and its compiled document) (GuideME is not available here): only what Project Helix calls.
package guideme;

import guideme.compiler.PageCompiler;
import guideme.document.block.LytBlockContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class GuidePage {
  private final Guide guide;
  private final ResourceLocation id;
  public String title;
  public String parent;
  public final List<ResourceLocation> itemIds = new ArrayList<>();
  private final String body;
  private LytBlockContainer document;

  // Front matter: navigation title/parent and an item_ids list, as flat "key: value" and "- value" lines.
  GuidePage(Guide guide, ResourceLocation id, String source) {
    this.guide = guide;
    this.id = id;
    title = id.getPath();
    source = source.replace("\r", "");
    if (source.startsWith("---\n")) {
      var end = source.indexOf("\n---", 3);
      var key = "";
      for (var line : source.substring(4, end).split("\n")) {
        var t = line.strip();
        var value = t.substring(t.indexOf(t.startsWith("- ") ? ' ' : ':') + 1).strip().replace("\"", "");
        if (t.startsWith("- ") && key.equals("item_ids")) {
          var split = value.split(":", 2);
          itemIds.add(ResourceLocation.fromNamespaceAndPath(split[0], split[1]));
        } else if (t.startsWith("title:")) {
          title = value;
        } else if (t.startsWith("parent:")) {
          parent = value;
        } else if (t.endsWith(":")) {
          key = t.substring(0, t.length() - 1);
        }
      }
      source = source.substring(Math.min(source.length(), end + 5));
    }
    body = source;
  }

  public ResourceLocation getId() { return id; }

  public LytBlockContainer document() {
    if (document == null) {
      document = PageCompiler.compile(guide, this, body);
    }
    return document;
  }
}
