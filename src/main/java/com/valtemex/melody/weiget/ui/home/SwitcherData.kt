package com.valtemex.melody.weiget.ui.home

/**
 * One line of an [AdSwitcher]: the avatar of the user it is about and the message.
 */
data class SwitcherData(
    val avatar: String?,
    val msg: String?
)
