package app.ui.minibar;

/**
 * Maps MiniBarType ordinals to case numbers 1 to 5. Any kind not listed here stays 0.
 */
public final class SourceKindSwitchMap {
    public static final int[] $SwitchMap$app$ui$minibar$MiniBarType = new int[MiniBarType.values().length];

    static {
        $SwitchMap$app$ui$minibar$MiniBarType[MiniBarType.OWNER.ordinal()] = 1;
        $SwitchMap$app$ui$minibar$MiniBarType[MiniBarType.BROADCAST.ordinal()] = 2;
        $SwitchMap$app$ui$minibar$MiniBarType[MiniBarType.LISTENER.ordinal()] = 3;
        $SwitchMap$app$ui$minibar$MiniBarType[MiniBarType.COLUMN.ordinal()] = 4;
        $SwitchMap$app$ui$minibar$MiniBarType[MiniBarType.PODCAST.ordinal()] = 5;
    }
}
