// Stand-in for GuideME's LytRect (GuideME is not available here): only what Project Helix calls.
package guideme.document;

public record LytRect(int x, int y, int width, int height) {
  public boolean contains(float px, float py) { return px >= x && py >= y && px < x + width && py < y + height; }
}
