/*
 * Binds the privacy dialog's rows by item type: text rows show their text, and the footer builds
 * the two document links. Each link is a WebLinkSpan over its own label, and its url comes from a
 * string resource. The TextView gets LinkMovementMethod so that taps on the spans reach their
 * onClick.
 */
package app.login.privacy

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.login.WebLinkSpan
import com.valtemex.melody.R
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * The privacy dialog's list: title, text, and a footer linking the user agreement and the
 * privacy policy.
 */
class PrivacyAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, null) {

    init {
        addItemType(TYPE_PRIVACY_HEADER, R.layout.item_privacy_header)
        addItemType(TYPE_PRIVACY_TEXT, R.layout.item_privacy_text)
        addItemType(TYPE_PRIVACY_FOOTER, R.layout.item_privacy_footer)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) {
            return
        }
        // Header items match no branch, so nothing is bound on them and their layout shows as it
        // is.
        when (item) {
            is PrivacyTextItem -> helper.setText(R.id.tv_content, item.text)
            is PrivacyFooterItem -> {
                val agreement = mContext.getString(R.string.user_agreement)
                val privacy = mContext.getString(R.string.privacy)
                val text = SpannableStringBuilder()
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over the two spaces
                // appended next.
                text.append(agreement, WebLinkSpan(mContext, mContext.getString(R.string.agreement_web), agreement),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.append("  ")
                text.append(privacy, WebLinkSpan(mContext, mContext.getString(R.string.privacy_web), privacy),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.getView<TextView>(R.id.tv_links).apply {
                    this.text = text
                    // Without a movement method the spans would draw but ignore taps.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }
}
