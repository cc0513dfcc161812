// Stand-in for Minecraft's CropBlock (the game is not available here): a crop with ages 0-7 that stands on farmland.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    public CropBlock(Properties properties) { super(properties); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
    public int getMaxAge() { return 7; }
    public boolean isMaxAge(BlockState state) { return state.getValue(AGE) >= getMaxAge(); }
    /** A random tick grows the crop one age. */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Always grows one age per random tick, unlike Minecraft, which needs enough light and
        // passes a growth chance first.
        if (!isMaxAge(state)) level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), 2);
    }
    protected ItemLike getBaseSeedId() { return Items.WHEAT_SEEDS; }
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.is(Blocks.FARMLAND); }
    /**
     * Checks only the block below, unlike Minecraft, which also needs enough light.
     */
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return mayPlaceOn(level.getBlockState(pos.below()), level, pos.below()); }
}
