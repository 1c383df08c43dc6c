/*
 * Holds the key names used in the parameter maps of custom chat-room messages: gift details, the
 * sender's profile, text or image, and dice results.
 */
package com.valtemex.melody.im.em;

/**
 *
 * 消息内容常量
 */
public interface MsgConstant {

    String CUSTOM_GIFT_TYPE = "giftType";
    String CUSTOM_GIFT_TO_USER = "giftToUserName";
    String CUSTOM_GIFT_NAME = "giftName";
    String CUSTOM_GIFT_ICON = "giftIcon";
    String CUSTOM_GIFT_NUM = "giftNum";
    String CUSTOM_GIFT_BLIND_BOX_NAME = "giftBlindBoxName";

    String CUSTOM_BARRAGE_KEY_USER_NAME = "userName";
    String CUSTOM_BARRAGE_KEY_USER_ID = "userId";
    String CUSTOM_BARRAGE_KEY_USER_AVATAR = "avatar";
    String CUSTOM_BARRAGE_KEY_TXT = "txt";
    String CUSTOM_BARRAGE_KEY_IMAGE = "image";
    String CUSTOM_BARRAGE_KEY_USER_ROLE = "role";
    String CUSTOM_BARRAGE_KEY_USER_GENDER = "gender";
    String CUSTOM_BARRAGE_KEY_NEW_USER = "newUser";
    String CUSTOM_BARRAGE_KEY_DICE_TYPE = "diceType";
    String CUSTOM_BARRAGE_KEY_DICE_NUM = "diceNum";
    /**
     * EmHelper sets this to true on the local copy of a sent dice message.
     */
    String CUSTOM_BARRAGE_KEY_DICE_NEED_ANIM = "diceNeedAnim";

}
