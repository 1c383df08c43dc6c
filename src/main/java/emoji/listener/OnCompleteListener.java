/*
 * Argument-free callback a caller invokes to signal completion.
 */
package emoji.listener;

public interface OnCompleteListener {

    void onComplete();

}
