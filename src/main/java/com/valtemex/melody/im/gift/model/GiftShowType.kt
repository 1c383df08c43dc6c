package com.valtemex.melody.im.gift.model

/**
 * [Gift.showType] of a big gift: it plays a full-screen effect file that is downloaded ahead.
 */
const val BIG_GIFT = 20
