// Stand-in for GuideME's LytFlowContent (GuideME is not available here): only what Project Helix calls.
package guideme.document.flow;

import guideme.document.block.LytVisitor;

public class LytFlowContent {
  public final String text;

  public LytFlowContent(String text) { this.text = text; }

  public void visit(LytVisitor visitor) {
    visitor.beforeFlowContent(this);
    visitor.text(text);
  }
}
