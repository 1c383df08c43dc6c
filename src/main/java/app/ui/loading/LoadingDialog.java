/*
 * Shows a dialog whose transparent window holds a Lottie loading animation, which starts after
 * each show and pauses after each dismiss. The animation view is looked up only in onCreate, so
 * the start and stop helpers do nothing while it is still null.
 */
package app.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.valtemex.melody.R;

import androidx.annotation.NonNull;

public class LoadingDialog extends Dialog {
    private boolean cancelable = true;
    private LottieAnimationView animationView;

    public LoadingDialog(@NonNull Context context) {
        // Theme id 0 lets Dialog fall back to the context's default dialog theme.
        super(context, 0);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void stopAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
        }
    }

    private void startAnimation() {
        if (animationView == null) {
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout_chry_loading_view);
        animationView = findViewById(R.id.chry_aniview);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void show() {
        super.show();
        startAnimation();
    }
}
