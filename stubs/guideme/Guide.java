// Stand-in for GuideME's Guide (GuideME is not available here): only what Project Helix calls.
package guideme;

import guideme.extensions.ExtensionCollection;
import guideme.extensions.ExtensionPoint;
import guideme.indices.ItemIndex;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Guide {
  private final ResourceLocation id;
  private final ResourceLocation startPage;
  private final ExtensionCollection extensions;
  private Map<ResourceLocation, GuidePage> pages;
  private ItemIndex itemIndex;

  private Guide(ResourceLocation id, ResourceLocation startPage, ExtensionCollection extensions) {
    this.id = id;
    this.startPage = startPage;
    this.extensions = extensions;
  }

  public static Builder builder(ResourceLocation id) { return new Builder(id); }
  public ResourceLocation getStartPage() { return startPage; }
  public ExtensionCollection getExtensions() { return extensions; }
  public Collection<GuidePage> getPages() { return pages().values(); }
  public GuidePage getPage(ResourceLocation pageId) { return pages().get(pageId); }

  public <T> T getIndex(Class<T> type) {
    if (type != ItemIndex.class) {
      throw new IllegalArgumentException("No index " + type.getName());
    }
    if (itemIndex == null) {
      var map = new HashMap<ResourceLocation, PageAnchor>();
      getPages().forEach(p -> p.itemIds.forEach(item -> map.put(item, PageAnchor.page(p.getId()))));
      itemIndex = new ItemIndex(map);
    }
    return type.cast(itemIndex);
  }

  // Pages are read once from assets/<namespace>/guides/<namespace>/<path>/ on the class path (folder or jar).
  private Map<ResourceLocation, GuidePage> pages() {
    // Unlike GuideME, which loads pages through the game's resource reload, this stub reads them
    // from the class path on the first page request and then keeps them, so later resource changes
    // are not picked up.
    if (pages == null) {
      pages = new LinkedHashMap<>();
      var root = "assets/" + id.getNamespace() + "/guides/" + id.getNamespace() + "/" + id.getPath();
      try {
        for (var url : Collections.list(Guide.class.getClassLoader().getResources(root))) {
          var uri = url.toURI();
          if (uri.getScheme().equals("jar")) {
            var jar = uri.getSchemeSpecificPart();
            try (var fs = FileSystems.newFileSystem(Path.of(URI.create(jar.substring(0, jar.indexOf("!/")))))) {
              read(fs.getPath(root));
            }
          } else {
            read(Path.of(uri));
          }
        }
      } catch (IOException | URISyntaxException e) {
        throw new IllegalStateException("Cannot read guide " + id, e);
      }
    }
    return pages;
  }

  private void read(Path dir) throws IOException {
    try (var files = Files.walk(dir)) {
      for (var file : files.filter(f -> f.toString().endsWith(".md")).sorted().toList()) {
        var pageId = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
            dir.relativize(file).toString().replace('\\', '/'));
        pages.put(pageId, new GuidePage(this, pageId, Files.readString(file)));
      }
    }
  }

  public static final class Builder {
    private final ResourceLocation id;
    private ResourceLocation startPage;
    private final ExtensionCollection extensions = new ExtensionCollection();

    private Builder(ResourceLocation id) { this.id = id; }

    public Builder startPage(ResourceLocation page) {
      startPage = page;
      return this;
    }

    public <T> Builder extension(ExtensionPoint<T> point, T extension) {
      extensions.add(point, extension);
      return this;
    }

    public Guide build() {
      var guide = new Guide(id, startPage, extensions);
      Guides.GUIDES.put(id, guide);
      return guide;
    }
  }
}
