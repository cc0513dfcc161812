// Stand-in for GuideME's LytNode (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

import guideme.document.LytRect;

import java.util.ArrayList;
import java.util.List;

public abstract class LytNode {
  protected final List<LytNode> children = new ArrayList<>();
  protected LytRect bounds = new LytRect(0, 0, 0, 0);

  public List<LytNode> getChildren() { return children; }
  public LytRect getBounds() { return bounds; }
  public void setBounds(LytRect bounds) { this.bounds = bounds; }

  public void visit(LytVisitor visitor) {
    for (var child : children) {
      child.visit(visitor);
    }
  }

  public String getTextContent() {
    var text = new StringBuilder();
    visit(new LytVisitor() {
      public void text(String value) { text.append(value); }
    });
    return text.toString();
  }
}
