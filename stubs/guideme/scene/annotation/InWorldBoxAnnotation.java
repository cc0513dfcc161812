// Stand-in for GuideME's InWorldBoxAnnotation (GuideME is not available here): only what Project Helix calls.
package guideme.scene.annotation;

import guideme.color.ConstantColor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class InWorldBoxAnnotation {
  public final BlockPos pos;
  public final ConstantColor color;
  private Component tooltip;

  private InWorldBoxAnnotation(BlockPos pos, ConstantColor color) {
    this.pos = pos;
    this.color = color;
  }

  public static InWorldBoxAnnotation forBlock(BlockPos pos, ConstantColor color) { return new InWorldBoxAnnotation(pos, color); }
  public Component getTooltipContent() { return tooltip; }
  public void setTooltipContent(Component tooltip) { this.tooltip = tooltip; }
}
