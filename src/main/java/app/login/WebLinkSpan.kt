/*
 * A clickable span that opens its link in the app through CommonUtil.openUrl and draws its text
 * pink with no underline, in place of the default link look.
 */
package app.login

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.utils.CommonUtil

/**
 * 文字中的网页链接：点击在应用内打开 [url]，页面标题为 [title]。
 */
class WebLinkSpan(
    private val context: Context,
    private val url: String,
    private val title: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        CommonUtil.openUrl(context, url, title)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.resources.getColor(R.color.pink_f6a7d7)
        ds.isUnderlineText = false
    }
}
