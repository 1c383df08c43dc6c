/*
 * Argument-free callback a caller invokes to signal a reset.
 */
package emoji.listener;

public interface OnResetListener {
    void onReset();

}
