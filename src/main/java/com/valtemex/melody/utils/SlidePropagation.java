/*
 * Propagation that records each view's visibility and on-screen center into the transition values
 * but adds no stagger. getStartDelay returns zero for every view, and getPropagationProperties
 * names no properties, so views driven by a transition with this propagation all start together.
 */
package com.valtemex.melody.utils;

import android.transition.Transition;
import android.transition.TransitionPropagation;
import android.transition.TransitionValues;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class SlidePropagation extends TransitionPropagation {


    private static final String TAG = "SlidePropagation";


    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_VIEW_CENTER = "android:visibilityPropagation:center";

    private static final String[] VISIBILITY_PROPAGATION_VALUES = {
            PROPNAME_VISIBILITY,
            PROPNAME_VIEW_CENTER,
    };

    private float mPropagationSpeed = 3.0f;

    private int mSide = Gravity.BOTTOM;

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Reuses a visibility already captured under the visibility transition's key, or falls
        // back to the view's current one. The value is written back so the key is always present
        // afterwards.
        Integer consumed = (Integer)
                transitionValues.values.get("android:visibility:visibility");
        int visibility;
        if (consumed == null) {
            visibility = view.getVisibility();
        } else {
            visibility = consumed;
        }
        transitionValues.values.put("android:visibility:visibility", visibility);

        // A view at screen x 100 with translationX 10.4 and width 50 gets center x 100 + 10 + 25 =
        // 135; y is computed the same way.
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        pos[0] += Math.round(view.getTranslationX());
        pos[0] += view.getWidth() / 2;
        pos[1] += Math.round(view.getTranslationY());
        pos[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_VIEW_CENTER, pos);
    }



    @Override
    public String[] getPropagationProperties() {
        return new String[0];
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        return 0;
    }
}
