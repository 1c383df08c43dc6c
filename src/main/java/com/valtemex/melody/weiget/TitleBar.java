package com.valtemex.melody.weiget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.valtemex.melody.R;
import com.valtemex.melody.utils.DensityUtils;

/**
 * The bar at the top of a page: a back button on the left, the title in the middle and action
 * icons on the right (invite code, settings and one more icon set by {@link #setRightIcon}), the
 * actions hidden until a page shows them.
 */
public class TitleBar extends FrameLayout {

    private static final int BAR_HEIGHT_DP = 44;
    private static final int ICON_SIZE_DP = 44;
    private static final int ICON_PADDING_DP = 11;

    private final ImageView ivBack;
    private final TextView tvTitle;
    private final ImageView ivInviteCode;
    private final ImageView ivSettings;
    private final ImageView ivMore;

    private boolean showBack = true;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(DensityUtils.dp2px(BAR_HEIGHT_DP));

        // The title gets no id: pages look up ids such as tv_title in their own layout, and this bar
        // comes first in it. The back arrow is iv_page_back, which pages look up inside the bar.
        ivBack = createIcon(R.id.iv_page_back);
        ivBack.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        ivBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(ivBack, new LayoutParams(DensityUtils.dp2px(ICON_SIZE_DP), DensityUtils.dp2px(ICON_SIZE_DP),
                Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Room for the back button on the left and up to two icons on the right.
        titleParams.leftMargin = DensityUtils.dp2px(ICON_SIZE_DP * 2);
        titleParams.rightMargin = DensityUtils.dp2px(ICON_SIZE_DP * 2);
        addView(tvTitle, titleParams);

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        ivInviteCode = createIcon(R.id.iv_invite_code);
        ivSettings = createIcon(R.id.iv_settings);
        ivMore = createIcon(R.id.iv_more);
        for (ImageView icon : new ImageView[]{ivInviteCode, ivSettings, ivMore}) {
            icon.setVisibility(GONE);
            actions.addView(icon, new LinearLayout.LayoutParams(DensityUtils.dp2px(ICON_SIZE_DP), DensityUtils.dp2px(ICON_SIZE_DP)));
        }
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        setColor(Color.WHITE);
    }

    private ImageView createIcon(int id) {
        ImageView icon = new ImageView(getContext());
        icon.setId(id);
        int padding = DensityUtils.dp2px(ICON_PADDING_DP);
        icon.setPadding(padding, padding, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        ivBack.setVisibility(showBack ? VISIBLE : GONE);
    }

    /**
     * Colour of the title and of the back arrow.
     */
    public void setColor(int color) {
        tvTitle.setTextColor(color);
        ivBack.setImageTintList(ColorStateList.valueOf(color));
    }

    /**
     * Shows the right-most icon with the given image.
     */
    public void setRightIcon(@DrawableRes int resId) {
        ivMore.setImageResource(resId);
        ivMore.setVisibility(VISIBLE);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        ivMore.setOnClickListener(listener);
    }

    /**
     * Alpha of the bar's background, 0 (transparent) to 1; the title and icons keep theirs.
     */
    public void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public void setBackGroundColor(@ColorRes int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * The look on the app's dark pages: no background, white title and back arrow, back shown.
     */
    public void applyDefaultStyle() {
        setBackground(null);
        setColor(Color.WHITE);
        setShowBack(true);
    }
}
