// Stand-in for GuideME's Guides (GuideME is not available here): only what Project Helix calls.
package guideme;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Guides {
  static final Map<ResourceLocation, Guide> GUIDES = new HashMap<>();

  private Guides() {}
  public static Guide getById(ResourceLocation id) { return GUIDES.get(id); }
}
