package app.login.privacy

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * Rows of the privacy dialog's list: a title, the text, and the links to the full documents.
 */
const val TYPE_PRIVACY_HEADER = 0
const val TYPE_PRIVACY_TEXT = 1
const val TYPE_PRIVACY_FOOTER = 2

class PrivacyHeaderItem : MultiItemEntity(TYPE_PRIVACY_HEADER)

class PrivacyTextItem(val text: String) : MultiItemEntity(TYPE_PRIVACY_TEXT)

class PrivacyFooterItem : MultiItemEntity(TYPE_PRIVACY_FOOTER)
