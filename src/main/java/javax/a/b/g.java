package javax.a.b;

/**
 * How surely a value holds the qualifier that an annotation names.
 */
public enum g {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER
}
