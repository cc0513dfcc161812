// Stand-in for Minecraft's BlockItem (the game is not available here): places its block; keeps block entity data.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
    public Block getBlock() { return block; }
    public String getDescriptionId() { return block.getDescriptionId(); }

    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = level.getBlockState(context.getClickedPos()).canBeReplaced() ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
        // Always the default state; Minecraft asks the block for its placement state, so facing
        // and similar properties follow the click, and refuses spots that entities occupy.
        BlockState state = block.defaultBlockState();
        if (!level.getBlockState(pos).canBeReplaced() || !state.canSurvive(level, pos)) return InteractionResult.FAIL;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        level.setBlock(pos, state, 3);
        ItemStack stack = context.getItemInHand();
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity != null && stack.has(DataComponents.BLOCK_ENTITY_DATA))
            entity.loadWithComponents(stack.get(DataComponents.BLOCK_ENTITY_DATA).copyTag(), level.registryAccess());
        Player player = context.getPlayer();
        if (player == null || !player.isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
