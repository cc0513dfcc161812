// Stand-in for GuideME's LytVisitor (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

import guideme.document.flow.LytFlowContent;

public interface LytVisitor {
  enum Result { CONTINUE }
  default Result beforeFlowContent(LytFlowContent flow) { return Result.CONTINUE; }
  default void text(String text) {}
}
