// Stand-in for GuideME's GuidebookLevel (GuideME is not available here): only what Project Helix calls.
package guideme.scene.level;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class GuidebookLevel {
  private final Map<BlockPos, BlockState> blocks = new HashMap<>();

  public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
    if (state.isAir()) {
      blocks.remove(pos);
    } else {
      blocks.put(pos, state);
    }
    return true;
  }

  public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
  public Stream<BlockPos> getFilledBlocks() { return blocks.keySet().stream(); }
}
