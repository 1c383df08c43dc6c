/*
 * Computes the two inner control points of each cubic Bezier segment so that a smooth curve passes
 * through the given knots. The constructor preallocates one pair per segment. computeControlPoints
 * overwrites them in place, and the getters hand back those same arrays. For three or more knots
 * it solves a tridiagonal system per axis for the first control points, then derives each second
 * control point from them.
 */
package app.curve;

import android.graphics.PointF;

public class BezierSpline {

    private final PointF[] firstControls;
    private final PointF[] secondControls;
    private final int segments;

    /**
     * pointsCount must match the number of knots passed in later, because the output arrays hold
     * pointsCount - 1 segments and are never resized.
     */
    public BezierSpline(int pointsCount) {
        segments = pointsCount - 1;
        firstControls = new PointF[segments];
        secondControls = new PointF[segments];
        for (int i = 0; i < segments; i++) {
            firstControls[i] = new PointF();
            secondControls[i] = new PointF();
        }
    }

    /**
     * Thomas algorithm for a matrix with 1 on both off-diagonals and 2, 4, ..., 4, 3.5 on the
     * diagonal; cPrime keeps the forward-elimination ratios for the back substitution.
     */
    private float[] solveTridiagonal(float[] rhs) {
        int n = rhs.length;
        float[] x = new float[n];
        float[] cPrime = new float[n];
        float w = 2f;
        x[0] = rhs[0] / 2;
        for (int i = 1; i < n; i++) {
            cPrime[i] = 1f / w;
            w = ((i < n - 1) ? 4f : 3.5f) - cPrime[i];
            x[i] = (rhs[i] - x[i - 1]) / w;
        }
        for (int i = 1; i < n; i++) {
            x[n - i - 1] -= cPrime[n - i] * x[n - i];
        }
        return x;
    }

    public PointF[] getFirstControls() {
        return firstControls;
    }

    public PointF[] getSecondControls() {
        return secondControls;
    }

    public void computeControlPoints(PointF[] knots) {
        if (knots == null || knots.length < 2) {
            throw new IllegalArgumentException("At least two knot points are required");
        }
        int n = knots.length - 1;
        // With a single segment the controls sit at thirds of the chord: knots (0,0) and (3,3)
        // give (1,1) and (2,2).
        if (n == 1) {
            float x1 = (2.0f * knots[0].x + knots[1].x) / 3.0f;
            float y1 = (2.0f * knots[0].y + knots[1].y) / 3.0f;
            firstControls[0].x = x1;
            firstControls[0].y = y1;
            float x2 = 2.0f * firstControls[0].x - knots[0].x;
            float y2 = 2.0f * firstControls[0].y - knots[0].y;
            secondControls[0].x = x2;
            secondControls[0].y = y2;
            return;
        }
        // Calculate first Bezier control points
        // Right hand side vector
        float[] rhs = new float[n];
        // Set right hand side X values
        for (int i = 1; i < n - 1; ++i) rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
        rhs[0] = knots[0].x + 2 * knots[1].x;
        // The last equation is halved so its left coefficient becomes 1, matching the 3.5 diagonal
        // entry used in solveTridiagonal.
        rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0f;
        // Get first control points X-values
        float[] x = solveTridiagonal(rhs);
        // Set right hand side Y values
        for (int i = 1; i < n - 1; ++i) rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        rhs[0] = knots[0].y + 2 * knots[1].y;
        rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0f;
        // Get first control points Y-values
        float[] y = solveTridiagonal(rhs);
        // Fill output arrays.
        for (int i = 0; i < n; ++i) {
            // First control point
            firstControls[i].x = x[i];
            firstControls[i].y = y[i];
            // Second control point
            if (i < n - 1) {
                // The second control mirrors the next segment's first control through their shared
                // knot, which keeps the tangent continuous there.
                float xTemp = 2 * knots[i + 1].x - x[i + 1];
                float yTemp = 2 * knots[i + 1].y - y[i + 1];
                secondControls[i].x = xTemp;
                secondControls[i].y = yTemp;
            } else {
                // The final segment's second control is the midpoint of the end knot and that
                // segment's first control.
                float xTemp = (knots[n].x + x[n - 1]) / 2;
                float yTemp = (knots[n].y + y[n - 1]) / 2;
                secondControls[i].x = xTemp;
                secondControls[i].y = yTemp;
            }
        }
    }
}
