/*
 * A tag chip. The constructor inflates a layout holding a TextView into this FrameLayout.
 * setTagName stores the text and shows it, and setTagColor paints a rounded outline and the text
 * in one color.
 */
package com.valtemex.melody.weiget.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtemex.melody.R;
import com.valtemex.melody.utils.DisplayUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TagLayout extends FrameLayout {
    private TextView tagInfoView;
    private String tagName;

    public TagLayout(@NonNull Context context) {
        this(context,null);
    }

    public TagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public TagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with attachToRoot true adds the layout as a child, so the findViewById in
        // initView can reach the text view; initView must run after this.
        LayoutInflater.from(context).inflate(R.layout.layout_item_tag_info,this,true);
        initView(context);
    }

    private void initView(Context context) {
        tagInfoView = findViewById(R.id.tv_tag_info);
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Each call builds a new drawable with a 1dp outline and a 12.5dp corner radius and replaces
     * the background, so the outline and the text end up in the same color.
     */
    public void setTagColor(int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(DisplayUtil.dp2px(1.0f),color);
        gradientDrawable.setCornerRadius(DisplayUtil.dp2px(12.5f));
        setBackground(gradientDrawable);
        tagInfoView.setTextColor(color);
    }

    public void setTagName(String tag){
        // The name is kept even when the text view is null, so getTagName still returns it.
        this.tagName = tag;
        if (tagInfoView!=null){
            Log.e("TagLayout","setTagName: set tagname="+tag);
            tagInfoView.setText(tag);
        }
    }
}
