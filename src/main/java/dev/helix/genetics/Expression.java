package dev.helix.genetics;

/**
 * Persistent per-site expression mode; {@link #next()} cycles through the modes.
 */
public enum Expression {
    SUPPRESSED(0.0),
    LOW(0.5),
    NORMAL(1.0),
    HIGH(1.75),
    KNOCKOUT(0.0);

    public final double strength;
    Expression(double strength) { this.strength = strength; }
    /**
     * Cycles in declaration order and wraps from KNOCKOUT back to SUPPRESSED.
     */
    public Expression next() { return values()[(ordinal() + 1) % values().length]; }
}
