/*
 * Maps PlayState ordinals to switch case numbers: PAUSE to 1, FINISH to 2, and any other constant
 * to 0.
 */
package app.playback.column;

public final class PlayStateSwitchMap {
    public static final int[] $SwitchMap$app$playback$column$PlayState = new int[PlayState.values().length];

    static {
        $SwitchMap$app$playback$column$PlayState[PlayState.PAUSE.ordinal()] = 1;
        $SwitchMap$app$playback$column$PlayState[PlayState.FINISH.ordinal()] = 2;
    }
}
