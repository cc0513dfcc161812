/*
 * Defines a crop that can also be planted on grass, with its drops computed in code rather than
 * from the loot parameters.
 */
package dev.helix.lab;

import dev.helix.HelixMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

/** Helix Reed: a wild crop that also grows on grass; a mature plant gives three DNA Seeds. */
public final class DnaPlantBlock extends CropBlock {
    public DnaPlantBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // Grass is accepted in addition to farmland; CropBlock's own check accepts farmland only.
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.FARMLAND);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return HelixMod.DNA_SEEDS.get();
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The drop count comes only from the age: three seeds at max age, otherwise one. The loot
        // parameters, such as the tool used, do not change it.
        return List.of(new ItemStack(getBaseSeedId(), isMaxAge(state) ? 3 : 1));
    }
}
