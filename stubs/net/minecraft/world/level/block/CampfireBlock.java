// Stand-in for Minecraft's CampfireBlock (the game is not available here): a campfire, lit when placed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public CampfireBlock(Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(LIT, true)); }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }
}
