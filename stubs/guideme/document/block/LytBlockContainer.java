// Stand-in for GuideME's LytBlockContainer (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

public class LytBlockContainer extends LytNode {
  public void append(LytNode block) { children.add(block); }
}
