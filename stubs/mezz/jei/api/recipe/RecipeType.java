// Stand-in for JEI's RecipeType (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {}
