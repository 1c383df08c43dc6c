package com.valtemex.melody.weiget.ui.detail

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.InterceptLinkedMovementMethod
import com.valtemex.melody.utils.router.Routers

/**
 * Text of a post or comment (emoji included) in which every "@nickname" of a mentioned user is
 * coloured and opens that user's page when tapped. A tap outside the mentions goes to the parent.
 */
class MentionEmojiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mentionUsers: List<MentionUser>? = null
    private var mentionColor: Int = context.resources.getColor(R.color.purple_a366ff)

    /**
     * Marks the mentions of users in the text shown now; text set later is marked by [refreshText].
     */
    fun setMentionUsersAndMoreClickSpans(users: List<MentionUser>?) {
        mentionUsers = users
        refreshText()
    }

    fun setMentionColor(color: Int) {
        mentionColor = color
        refreshText()
    }

    /**
     * Marks the mentions again in the text shown now, e.g. after it was replaced.
     */
    fun refreshText() {
        val current = text ?: return
        val users = mentionUsers
        // Other spans of the text are kept; only the mention marks are laid anew.
        val spannable = SpannableString(current)
        spannable.getSpans(0, spannable.length, MentionSpan::class.java).forEach {
            spannable.removeSpan(it)
        }
        if (!users.isNullOrEmpty()) {
            users.forEach { user ->
                val name = user.getNickName()
                if (name.isNullOrEmpty()) return@forEach
                val mention = "@$name"
                var start = spannable.indexOf(mention)
                while (start >= 0) {
                    spannable.setSpan(
                        MentionSpan(user.id),
                        start,
                        start + mention.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    start = spannable.indexOf(mention, start + mention.length)
                }
            }
            movementMethod = InterceptLinkedMovementMethod.getInstance()
            highlightColor = android.graphics.Color.TRANSPARENT
        }
        text = spannable
    }

    /**
     * Empties the view for another item: no text and no mentions.
     */
    fun reset() {
        mentionUsers = null
        text = ""
    }

    private inner class MentionSpan(private val userId: Long) : ClickableSpan() {
        override fun onClick(widget: View) {
            Routers.toMatureUserActivity(widget.context, userId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = mentionColor
            ds.isUnderlineText = false
        }
    }
}
