package emoji.listener;

/**
 * No-argument callback; it carries no data, so any state must be read elsewhere.
 */
public interface OnTriggerListener {
    /**
     * Called when the trigger fires.
     */
    void onTrigger();
}
