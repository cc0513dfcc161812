// Stand-in for GuideME's PageAnchor (GuideME is not available here): only what Project Helix calls.
package guideme;

import net.minecraft.resources.ResourceLocation;

public record PageAnchor(ResourceLocation pageId) {
  public static PageAnchor page(ResourceLocation pageId) { return new PageAnchor(pageId); }
}
