// Stand-in for Minecraft's BlockBehaviour (the game is not available here): block settings and the overridable behaviour Project Helix uses.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    public boolean isAir() { return properties.air; }
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }
    /** The stand-in's loot: a block drops itself unless it says otherwise. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ItemStack self = new ItemStack(state.getBlock());
        return self.isEmpty() ? List.of() : List.of(self);
    }

    public static class Properties {
        boolean replaceable, air;
        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour block) { Properties p = new Properties(); p.replaceable = block.properties.replaceable; p.air = block.properties.air; return p; }
        public Properties strength(float strength) { return this; }
        public Properties noOcclusion() { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; replaceable = true; return this; }
    }
}
