// Stand-in for JEI's IRecipeTransferError (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {}
