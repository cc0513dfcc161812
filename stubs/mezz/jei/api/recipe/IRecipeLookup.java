// Stand-in for JEI's IRecipeLookup (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
  Stream<R> get();
}
