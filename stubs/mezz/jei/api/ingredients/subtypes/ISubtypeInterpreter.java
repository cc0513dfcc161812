// Stand-in for JEI's ISubtypeInterpreter (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.ingredients.subtypes;

public interface ISubtypeInterpreter<T> {
  Object getSubtypeData(T ingredient, UidContext context);
  String getLegacyStringSubtypeInfo(T ingredient, UidContext context);
}
