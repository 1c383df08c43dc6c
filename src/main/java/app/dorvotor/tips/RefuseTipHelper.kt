/*
 * Shows a refusal tip built from a string resource formatted with two day counts. The two snackbar
 * methods compute the same red-highlight ranges from fixed start offsets per resource plus the
 * digit counts of both numbers, then show the styled text on an activity or a fragment. showToast
 * shows the same formatted text, unstyled, as a long toast. The offsets cover the numbers only if
 * each resource's formatted text puts them at those positions, so any change to the strings or to
 * this logic must be made in both snackbar methods.
 */
package app.dorvotor.tips

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showSnackBar

object RefuseTipHelper {
    fun showTipForActivity(
        activity: BaseActivity,
        resId: Int,
        wholeDayNum: Int,
        leftDayNum: Int
    ) {
        // The first number starts at index 20 for these four resources and at 18 for every other
        // resId.
        val firstSpannableIndex: Int = when (resId) {
            R.string.refuse_publish_comment,
            R.string.refuse_publish_dynamic,
            R.string.refuse_publish_message,
            R.string.refuse_publish_screen -> {
                20;
            }
            else -> {
                18;
            }
        }
        //最大天数的占位字符长度
        var maxDayLimitLen = 0;
        // Counts decimal digits by repeated division, so 30 goes to 3, then to 0, giving 2; a
        // value of 0 gives a width of 0 and an empty highlight.
        var temp = wholeDayNum;
        while (temp != 0) {
            temp /= 10;
            maxDayLimitLen++;
        }
        //剩余天数的占位字符长度
        var publishedLimitLen = 0;
        temp = leftDayNum;
        while (temp != 0) {
            temp /= 10;
            publishedLimitLen++;
        }
        val secondSpannableIndex: Int = when (resId) {
            R.string.refuse_publish_broadcast,
            R.string.refuse_publish_comment,
            R.string.refuse_publish_dynamic,
            R.string.refuse_publish_message,
            R.string.refuse_publish_screen,
            R.string.refuse_with_promotion -> {
                // The second number starts four characters after the first one ends; for
                // refuse_publish_comment with wholeDayNum 30 this is 20 + 1 + 3 + 2 = 26.
                firstSpannableIndex + 1 + 3 + maxDayLimitLen;
            }
            else -> {
                // Other resources use a fixed start of 24 for the second number, independent of
                // the first number's width.
                24;
            }
        }
        val spannableString = SpannableString(
            activity.resources.getString(resId, wholeDayNum, leftDayNum)
        );
        val foregroundColorSpan1 = ForegroundColorSpan(Color.RED);
        // Each span covers the start index up to, but not including, start plus the digit count;
        // SpannableString throws IndexOutOfBoundsException if that range runs past the formatted
        // text.
        spannableString.setSpan(
            foregroundColorSpan1,
            firstSpannableIndex, firstSpannableIndex + maxDayLimitLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        val foregroundColorSpan2 = ForegroundColorSpan(Color.RED);
        spannableString.setSpan(
            foregroundColorSpan2,
            secondSpannableIndex,
            secondSpannableIndex + publishedLimitLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        activity.showSnackBar(spannableString);
    }

    /**
     * Repeats the activity version's offset rules exactly and differs only in reading resources
     * from, and showing the snackbar on, a fragment.
     */
    fun showTipForFragment(
        fragment: BaseFragment2,
        resId: Int,
        wholeDayNum: Int,
        leftDayNum: Int
    ) {
        val firstSpannableIndex: Int = when (resId) {
            R.string.refuse_publish_comment,
            R.string.refuse_publish_dynamic,
            R.string.refuse_publish_message,
            R.string.refuse_publish_screen -> {
                20;
            }
            else -> {
                18;
            }
        }
        //最大天数的占位字符长度
        var maxDayLimitLen = 0;
        var temp = wholeDayNum;
        while (temp != 0) {
            temp /= 10;
            maxDayLimitLen++;
        }
        //剩余天数的占位字符长度
        var publishedLimitLen = 0;
        temp = leftDayNum;
        while (temp != 0) {
            temp /= 10;
            publishedLimitLen++;
        }
        val secondSpannableIndex: Int = when (resId) {
            R.string.refuse_publish_broadcast,
            R.string.refuse_publish_comment,
            R.string.refuse_publish_dynamic,
            R.string.refuse_publish_message,
            R.string.refuse_publish_screen,
            R.string.refuse_with_promotion -> {
                firstSpannableIndex + 1 + 3 + maxDayLimitLen;
            }
            else -> {
                24;
            }
        }
        val spannableString = SpannableString(
            fragment.resources.getString(resId, wholeDayNum, leftDayNum)
        );
        val foregroundColorSpan1 = ForegroundColorSpan(Color.RED);
        spannableString.setSpan(
            foregroundColorSpan1,
            firstSpannableIndex, firstSpannableIndex + maxDayLimitLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        val foregroundColorSpan2 = ForegroundColorSpan(Color.RED);
        spannableString.setSpan(
            foregroundColorSpan2,
            secondSpannableIndex,
            secondSpannableIndex + publishedLimitLen,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        fragment.showSnackBar(spannableString);
    }

    fun showToast(
        context: Context,
        resId: Int,
        wholeDayNum: Int,
        leftDayNum: Int
    ) {
        // No highlighting here; the two day counts are only formatted into the text, which is
        // shown for Toast.LENGTH_LONG.
        Toast.makeText(
            context,
            context.resources.getString(resId,
            wholeDayNum,
            leftDayNum),
            Toast.LENGTH_LONG
        ).show();
    }

}
