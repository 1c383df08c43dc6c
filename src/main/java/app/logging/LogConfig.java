/*
 * Holds one compile-time constant flag that Logger reads to gate output.
 */
package app.logging;

public class LogConfig {

    public static final boolean enabled = true;
}
