// Stand-in for GuideME's ExtensionCollection (GuideME is not available here): only what Project Helix calls.
package guideme.extensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtensionCollection {
  private final Map<ExtensionPoint<?>, List<Object>> map = new HashMap<>();

  public <T> void add(ExtensionPoint<T> point, T extension) {
    map.computeIfAbsent(point, p -> new ArrayList<>()).add(point.type().cast(extension));
  }

  public <T> List<T> get(ExtensionPoint<T> point) {
    return map.getOrDefault(point, List.of()).stream().map(point.type()::cast).toList();
  }
}
