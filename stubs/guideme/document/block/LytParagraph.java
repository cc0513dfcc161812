// Stand-in for GuideME's LytParagraph (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

import guideme.document.flow.LytFlowContent;

import java.util.ArrayList;
import java.util.List;

public class LytParagraph extends LytNode {
  public final List<LytFlowContent> content = new ArrayList<>();

  public static LytParagraph of(String text) {
    var paragraph = new LytParagraph();
    paragraph.content.add(new LytFlowContent(text));
    return paragraph;
  }

  @Override
  public void visit(LytVisitor visitor) {
    for (var flow : content) {
      flow.visit(visitor);
    }
  }
}
