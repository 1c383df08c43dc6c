package com.valtemex.melody.utils.emoji.category

import com.valtemex.melody.R
import emoji.model.EmojiCategory
import emoji.model.EmojiItem

/**
 * The emoji of the input panels: the faces and gestures of the Unicode "Emoticons" block
 * (U+1F600 to U+1F64F), then the hearts, hands and things said most in a room. Each item's file
 * is its code point in hex (emoji/default/<hex>.webp).
 */
class DefaultEmojiCategory : EmojiCategory {

    private val items: Array<EmojiItem> by lazy {
        val codePoints = (0x1F600..0x1F64F).toList() + EXTRA
        codePoints.map { EmojiItem(it, emptyArray(), Integer.toHexString(it), false) }.toTypedArray()
    }

    override fun getEmojis(): Array<EmojiItem> = items

    /**
     * The panels show this one category without tabs, so it has no icon.
     */
    override fun getIcon(): Int = 0

    override fun getCategoryName(): Int = R.string.emoji_category_default

    companion object {
        private val EXTRA = listOf(
            0x2764, 0x1F495, 0x1F494, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F44B, 0x1F4AA,
            0x1F91D, 0x1F525, 0x1F389, 0x1F381, 0x1F339, 0x1F48B, 0x1F4AF, 0x2728, 0x1F31F
        )
    }
}
