// Stand-in for GuideME's LytHeading (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

public final class LytHeading extends LytParagraph {
}
