// Stand-in for GuideME's ConstantColor (GuideME is not available here): only what Project Helix calls.
package guideme.color;

public record ConstantColor(int argb) {
}
