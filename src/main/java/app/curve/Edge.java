/*
 * Names the two edges, top and bottom, as enum constants.
 */
package app.curve;

public enum Edge {
    TOP, BOTTOM
}
