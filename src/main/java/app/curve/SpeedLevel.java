/*
 * Names three speed levels, slow, medium and fast, as enum constants.
 */
package app.curve;

public enum SpeedLevel {
    SLOW, MEDIUM, FAST
}
