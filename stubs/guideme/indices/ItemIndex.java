// Stand-in for GuideME's ItemIndex (GuideME is not available here): only what Project Helix calls.
package guideme.indices;

import guideme.PageAnchor;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ItemIndex {
  private final Map<ResourceLocation, PageAnchor> pages;

  public ItemIndex(Map<ResourceLocation, PageAnchor> pages) { this.pages = pages; }
  public PageAnchor get(ResourceLocation itemId) { return pages.get(itemId); }
}
