/*
 * Moves a float toward a target by a fixed whole step on each step() call, lands exactly on the
 * target, and then marks itself finished.
 */
package app.curve;

public class SteppedValue {

    private float current;
    private float target;
    private int stepSize;
    private boolean finished;
    private static final float EPSILON = 0.01f;

    public SteppedValue(int stepSize, float startValue) {
        this.stepSize = stepSize;
        this.current = startValue;
        this.finished = false;
    }

    /**
     * The target is left unchanged, so setTarget is needed before the value moves again.
     */
    public void jumpTo(float value) {
        current = value;
        finished = true;
    }

    public void setTarget(float target) {
        this.target = target;
        finished = false;
    }

    /**
     * Does nothing once finished. For example, current 0, target 5 and step 2 give 2, then 4, then
     * 6 clamped to 5. Equal values take the else branch and snap to the target at once.
     */
    public void step() {
        if (finished) return;
        if (target > current) {
            current += stepSize;
            if (current >= target) {
                current = target;
                finished = true;
            }
        } else {
            current -= stepSize;
            if (current <= target) {
                current = target;
                finished = true;
            }
        }
    }

    public float getCurrent() {
        return current;
    }

    public float getTarget() {
        return target;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
