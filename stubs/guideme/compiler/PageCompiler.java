// Stand-in for GuideME's PageCompiler (a small Markdown/MDX page compiler) (GuideME is not available here): only what Project Helix calls.
package guideme.compiler;

import guideme.Guide;
import guideme.GuidePage;
import guideme.document.block.LytBlockContainer;
import guideme.document.block.LytHeading;
import guideme.document.block.LytItemGrid;
import guideme.document.block.LytParagraph;
import guideme.document.flow.LytFlowContent;
import guideme.document.flow.LytFlowLink;
import guideme.extensions.ExtensionCollection;
import guideme.libs.mdast.mdx.model.MdxJsxElementFields;

import java.net.URI;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Block syntax: "#" headings, blank-line separated paragraphs, "- " list lines, [text](page.md) links,
// <ItemGrid> with <ItemIcon id="..." /> lines, and one-line custom tags handed to the TagCompiler naming them.
public final class PageCompiler {
  private static final Pattern TAG = Pattern.compile("<(\\w+)((?:\\s+\\w+=(?:\"[^\"]*\"|\\{[^}]*}))*)\\s*(/?)>");
  private static final Pattern ATTR = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|\\{[^}]*})");
  private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)]\\(([^)]+)\\)");
  private final Guide guide;
  private final ResourceLocation pageId;

  private PageCompiler(Guide guide, ResourceLocation pageId) {
    this.guide = guide;
    this.pageId = pageId;
  }

  public ExtensionCollection getExtensions() { return guide.getExtensions(); }
  public void error(LytBlockContainer parent, String text) { parent.append(new ErrorNode(pageId + ": " + text)); }

  public static LytBlockContainer compile(Guide guide, GuidePage page, String body) {
    var compiler = new PageCompiler(guide, page.getId());
    var doc = new LytBlockContainer();
    if (page.parent != null) {
      compiler.resolve(doc, page.parent);
    }
    for (var id : page.itemIds) {
      if (compiler.item(id.toString()) == null) {
        compiler.error(doc, "Unknown item in item_ids: " + id);
      }
    }
    var text = new StringBuilder();
    LytItemGrid grid = null;
    for (var line : (body + "\n").split("\n", -1)) {
      var t = line.strip();
      var tag = TAG.matcher(t);
      if (grid != null) {
        if (t.equals("</ItemGrid>")) {
          doc.append(grid);
          grid = null;
        } else if (tag.matches() && tag.group(1).equals("ItemIcon") && compiler.attrs(tag.group(2)).get("id") != null) {
          var stack = compiler.item(compiler.attrs(tag.group(2)).get("id"));
          if (stack == null) {
            compiler.error(doc, "Unknown item " + t);
          } else {
            grid.addItem(stack);
          }
        } else if (!t.isEmpty()) {
          compiler.error(doc, "Unexpected in <ItemGrid>: " + t);
        }
        continue;
      }
      if (!t.isEmpty() && !t.startsWith("#") && !t.startsWith("<") && !t.startsWith("- ")) {
        text.append(text.isEmpty() ? "" : " ").append(t);
        continue;
      }
      if (!text.isEmpty()) {
        doc.append(compiler.paragraph(new LytParagraph(), text.toString(), doc));
        text.setLength(0);
      }
      if (t.startsWith("#")) {
        // Unlike Markdown, which keeps a heading's level, the counted depth here only strips the
        // hashes, so "# A" and "### A" both become the same LytHeading.
        var depth = t.length() - t.replaceFirst("^#+", "").length();
        doc.append(compiler.paragraph(new LytHeading(), t.substring(depth).strip(), doc));
      } else if (t.startsWith("- ")) {
        // Unlike a Markdown list, each "- " line becomes a separate paragraph with a bullet
        // character prepended, and it also ends any paragraph being gathered.
        doc.append(compiler.paragraph(new LytParagraph(), "• " + t.substring(2), doc));
      } else if (t.startsWith("<")) {
        if (!tag.matches()) {
          compiler.error(doc, "Malformed tag " + t);
        } else if (tag.group(1).equals("ItemGrid") && tag.group(3).isEmpty()) {
          grid = new LytItemGrid();
        } else if (tag.group(3).isEmpty()) {
          // Unlike MDX, where elements may have children, only self-closing custom tags reach a
          // TagCompiler here, and <ItemGrid> is the only tag given a body.
          compiler.error(doc, "Custom tags must close themselves: " + t);
        } else {
          compiler.tag(doc, new MdxJsxElementFields(tag.group(1), compiler.attrs(tag.group(2))));
        }
      }
    }
    if (grid != null) {
      compiler.error(doc, "Unclosed <ItemGrid>");
    }
    return doc;
  }

  private void tag(LytBlockContainer doc, MdxJsxElementFields el) {
    for (var tagCompiler : getExtensions().get(TagCompiler.EXTENSION_POINT)) {
      if (tagCompiler.getTagNames().contains(el.name())) {
        tagCompiler.compileBlockContext(this, doc, el);
        return;
      }
    }
    error(doc, "Unhandled MDX element <" + el.name() + ">");
  }

  private HashMap<String, String> attrs(String text) {
    var map = new HashMap<String, String>();
    var m = ATTR.matcher(text);
    while (m.find()) {
      map.put(m.group(1), m.group(2));
    }
    return map;
  }

  private ItemStack item(String id) {
    for (Item item : BuiltInRegistries.ITEM) {
      if (BuiltInRegistries.ITEM.getKey(item).toString().equals(id)) {
        return new ItemStack(item);
      }
    }
    return null;
  }

  private LytParagraph paragraph(LytParagraph p, String text, LytBlockContainer doc) {
    var m = LINK.matcher(text);
    var last = 0;
    while (m.find()) {
      p.content.add(new LytFlowContent(text.substring(last, m.start())));
      p.content.add(new LytFlowLink(m.group(1), resolve(doc, m.group(2))));
      last = m.end();
    }
    p.content.add(new LytFlowContent(text.substring(last)));
    return p;
  }

  // A page id written as namespace:path, or relative to this page; a missing page is an error.
  private ResourceLocation resolve(LytBlockContainer doc, String link) {
    var split = link.split(":", 2);
    var id = split.length == 2 ? ResourceLocation.fromNamespaceAndPath(split[0], split[1])
        : ResourceLocation.fromNamespaceAndPath(pageId.getNamespace(), URI.create(pageId.getPath()).resolve(link).getPath());
    if (guide.getPage(id) == null) {
      error(doc, "No page " + link);
    }
    return id;
  }

  private static final class ErrorNode extends LytParagraph {
    ErrorNode(String text) { content.add(new LytFlowContent(text)); }
  }
}
