/*
 * Stand-in for VerificationCodeView (the library is not served on Maven Central): a row of
 * etNumber (6) digit boxes over an invisible number field that takes the typing. Each change shows
 * the digits in the boxes; when all boxes are filled the listener's inputComplete() runs, and when a
 * digit is deleted its deleteContent() runs.
 */
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VerificationCodeView extends RelativeLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private static final int ET_NUMBER = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[ET_NUMBER];
    private InputCompleteListener inputCompleteListener;
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(4);
        for (int i = 0; i < ET_NUMBER; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(dp(4));
            border.setStroke(dp(1), box.getCurrentTextColor());
            box.setBackground(border);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(48), 1f);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ET_NUMBER)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        LayoutParams editLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        addView(editText, editLp);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void onInputChanged(String text) {
        for (int i = 0; i < ET_NUMBER; i++) {
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        int length = text.length();
        boolean deleted = length < lastLength;
        lastLength = length;
        if (inputCompleteListener == null) {
            return;
        }
        if (length == ET_NUMBER) {
            inputCompleteListener.inputComplete();
        } else if (deleted) {
            inputCompleteListener.deleteContent();
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /** The digits typed so far. */
    public String getInputContent() {
        return editText.getText().toString();
    }

    /** The number of digit boxes. */
    public int getEtNumber() {
        return ET_NUMBER;
    }
}
