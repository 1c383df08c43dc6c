/*
 * Names two paint styles, outline and fill, as enum constants.
 */
package app.curve;

public enum PaintStyle {
    OUTLINE, FILL
}
