// Stand-in for JEI's IDrawable (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
  void draw(GuiGraphics g, int x, int y);
}
