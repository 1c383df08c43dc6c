package com.valtemex.melody.im.gift.model

/**
 * A gift in the choose list, with its selection state.
 */
class GiftChooseModel(val gift: Gift) {
    // 是否选中
    var selected = false

    // 是否正在连击
    var hitting = false
}
