package app.ui.minibar;

/**
 * Maps SourceKind ordinals to case numbers 1 to 5. Any kind not listed here stays 0.
 */
public final class SourceKindSwitchMap {
    public static final int[] $SwitchMap$app$ui$minibar$SourceKind = new int[SourceKind.values().length];

    static {
        $SwitchMap$app$ui$minibar$SourceKind[SourceKind.OWNER.ordinal()] = 1;
        $SwitchMap$app$ui$minibar$SourceKind[SourceKind.BROADCAST.ordinal()] = 2;
        $SwitchMap$app$ui$minibar$SourceKind[SourceKind.LISTENER.ordinal()] = 3;
        $SwitchMap$app$ui$minibar$SourceKind[SourceKind.COLUMN.ordinal()] = 4;
        $SwitchMap$app$ui$minibar$SourceKind[SourceKind.PODCAST.ordinal()] = 5;
    }
}
