/*
 * Builds the key-value payloads that go with chat-room messages (gifts, blind-box gifts,
 * level-ups, fan-club joins, punishments, plain chat, dice and follows), each returned as a fresh
 * map. Every builder reads the sender's profile from AccountManager.currentUserInfo at call time,
 * so the map reflects whoever is signed in at that moment. Each builder writes the common identity
 * keys (avatar, userId, userName, gender) and then adds the keys for its own message kind.
 * Optional decorations such as medalIcon, bubbleFrame and the fan-club keys are left out of the
 * map rather than written as empty values, so readers must allow for missing keys.
 */
package com.valtemex.melody.im.em

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.im.gift.model.Gift
import com.valtemex.melody.utils.ui.log.StringManifest
import com.google.gson.Gson
import kotlin.random.Random

object EmMsgFactory {

    /**
     * Resolved once, when the object is first used, and appended to the text of chat messages that
     * carry an image.
     */
    private val IMAGE_TEXT = StringManifest.toXmlString(R.string.image_prefix)

    fun genGiftMsg(
        role: Int,
        gift: Gift,
        to: UserInfo,
        num: Int,
        admin: Boolean
    ): Map<String, Any> {

        val m = mutableMapOf<String, Any>()

        // For example, num = 3 gives the give_to text, then the recipient's nickname, a space, the
        // gift name and " x3". num = 1, or zero or a negative count, leaves the multiplier off.
        if (num > 1) {
            m["txt"] =
                MainApplication.getInstance().getString(R.string.give_to) + to.nickname + " " + gift.name + " x" + num
        } else {
            m["txt"] =
                MainApplication.getInstance().getString(R.string.give_to) + to.nickname + " " + gift.name
        }

        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["userId"] = AccountManager.currentUserInfo.userId
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["role"] = role
        m["gender"] = AccountManager.currentUserInfo.gender
        // The map holds non-null Any values, so a missing gift icon or name is stored as an empty
        // string instead.
        m["giftIcon"] = gift.icon ?: ""
        m["giftName"] = gift.name ?: ""
        m["giftNum"] = num
        m["showType"] = gift.showType
        m["giftToUserName"] = to.nickname
        // If the user has no wealth data, the level falls back to 0 and gray falls back to false.
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false

        // The medalIcon key is written only for a non-empty medal, so an absent key means no medal
        // is worn.
        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if (!medalIcon.isNullOrEmpty()) {
            m["medalIcon"] = medalIcon
        }

        // "chatTags" holds the user's tags as a JSON array text ("null" when there are none),
        // and the key is always written.
        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        return m
    }

    /**
     * The count, icon and name describe the gift that came out of the box, while blindBox only
     * supplies the box name for the text and giftBlindBoxName.
     */
    fun genBlindBoxGiftMsg(
        role: Int,
        blindBox: Gift,
        gift: Gift,
        to: UserInfo,
        count: Int,
        wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
        admin: Boolean
    ): Map<String, Any> {
        val m = mutableMapOf<String, Any>()

        // The congratulation_ format string gets three arguments in this order: the box name, the
        // recipient's nickname and the gift name.
        val txt = MainApplication.getInstance().getString(
            R.string.congratulation_,
            blindBox.name ?: "",
            to.nickname,
            gift.name ?: ""
        )

        m["txt"] = txt
        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["userId"] = AccountManager.currentUserInfo.userId
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["role"] = role
        m["gender"] = AccountManager.currentUserInfo.gender
        m["giftIcon"] = gift.icon ?: ""
        m["giftName"] = gift.name ?: ""
        m["giftNum"] = count
        m["giftToUserName"] = to.nickname
        // This builder sets giftType to 1, which genGiftMsg never writes, and it writes no
        // showType key.
        m["giftType"] = 1
        m["giftBlindBoxName"] = blindBox.name ?: ""
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false

        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if (!medalIcon.isNullOrEmpty()) {
            m["medalIcon"] = medalIcon
        }

        // intimacyLevel and clubName are written only when a board is passed, and a null club name
        // becomes an empty string.
        wearingFansClubBoard?.let {
            m["intimacyLevel"] = it.intimacyLevel
            m["clubName"] = it.clubName ?: ""
        }

        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        return m
    }

    /**
     * Unlike the other builders, wealthLevel comes from the argument rather than the stored
     * profile. The payload has no txt, role or chatTags keys.
     */
    fun genLevelUpdateMsg(
        level: Int
    ): Map<String, Any> {

        val m = mutableMapOf<String, Any>()


        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["userId"] = AccountManager.currentUserInfo.userId
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["gender"] = AccountManager.currentUserInfo.gender
        m["wealthLevel"] = level
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false


        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if (!medalIcon.isNullOrEmpty()) {
            m["medalIcon"] = medalIcon
        }

        return m
    }

    /**
     * Has only the identity keys plus the club name and member number: no role, wealth, medal or
     * tag keys.
     */
    fun genJoinFansClubMsg(
        fansClubName: String,
        number: Int
    ): Map<String, Any> {

        val m = mutableMapOf<String, Any>()

        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["userId"] = AccountManager.currentUserInfo.userId
        m["gender"] = AccountManager.currentUserInfo.gender
        m["clubName"] = fansClubName
        m["memberNo"] = number

        return m
    }

    fun genPunishmentMsg(role: Int,
                         string: String,
                         wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
                         admin: Boolean): Map<String, Any> {
        val m = mutableMapOf<String, Any>()

        // The text is stored exactly as the caller passes it, with no resource lookup or
        // formatting.
        m["txt"] = string
        m["userId"] = AccountManager.currentUserInfo.userId
        m["role"] = role
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["gender"] = AccountManager.currentUserInfo.gender
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false

        wearingFansClubBoard?.let { board ->
            m["intimacyLevel"] = board.intimacyLevel
            m["clubName"] = board.clubName ?: ""
        }
        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if(!medalIcon.isNullOrEmpty()){
            m["medalIcon"] = medalIcon
        }

        // Like medalIcon, the bubbleFrame key is written only when the profile has a non-empty
        // frame.
        val bubbleFrame : String?= AccountManager.currentUserInfo.bubbleFrame
        if(!bubbleFrame.isNullOrEmpty()){
            m["bubbleFrame"] = bubbleFrame
        }

        return m
    }

    fun genChatMsg(
        role: Int,
        string: String,
        imageUrl: String = "",
        wearingFansClubBoard: DetailRoomBean.WearingFansClubBoard? = null,
        admin: Boolean
    ): Map<String, Any> {

        // With imageUrl "a.png" and string "hi", txt becomes "hi" followed by IMAGE_TEXT. With the
        // default empty URL, txt is just the string.
        val txt = if (imageUrl.isNotEmpty()) string + IMAGE_TEXT else string
        val m = mutableMapOf<String, Any>()

        m["txt"] = txt
        // The image key is written even when there is no image, and then it holds an empty string.
        m["image"] = imageUrl
        m["userId"] = AccountManager.currentUserInfo.userId
        m["role"] = role
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["gender"] = AccountManager.currentUserInfo.gender
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false
        wearingFansClubBoard?.let { board ->
            m["intimacyLevel"] = board.intimacyLevel
            m["clubName"] = board.clubName ?: ""
        }

        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if(!medalIcon.isNullOrEmpty()){
            m["medalIcon"] = medalIcon
        }

        val bubbleFrame : String?= AccountManager.currentUserInfo.bubbleFrame
        if(!bubbleFrame.isNullOrEmpty()){
            m["bubbleFrame"] = bubbleFrame
        }
        return m
    }

    /**
     * The roll is made here on the sender's device, so the result travels inside the payload.
     */
    fun genDiceMsg(type: Int, admin: Boolean): Map<String, Any> {
        val m = mutableMapOf<String, Any>()

        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["userId"] = AccountManager.currentUserInfo.userId
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["gender"] = AccountManager.currentUserInfo.gender
        // The upper bound of Random.nextInt is exclusive. Type 1 gives a value from 1 to 3, and
        // any other type gives a value from 1 to 6.
        m["diceNum"] = if (type == 1) {
            Random.nextInt(1, 4)
        } else {
            Random.nextInt(1, 7)
        }
        m["diceType"] = type
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false

        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if(!medalIcon.isNullOrEmpty()){
            m["medalIcon"] = medalIcon
        }

        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        return m
    }

    fun genFollowMsg(
        role: Int,
        roomMode: Int,
        ownerNickname: String,
        admin: Boolean
    ): Map<String, Any> {

        val m = mutableMapOf<String, Any>()
        m["userId"] = AccountManager.currentUserInfo.userId
        m["role"] = role
        m["userName"] = AccountManager.currentUserInfo.nickname
        m["avatar"] = AccountManager.currentUserInfo.avatar
        m["gender"] = AccountManager.currentUserInfo.gender

        // A roomMode of 1 picks the host label. Every other mode picks the chat_host label.
        val roomStatusStr =
            if (roomMode == 1) MainApplication.getInstance()
                .getString(R.string.host) else MainApplication.getInstance()
                .getString(R.string.chat_host)
        // The label and the owner's nickname are joined into one string, for example the host
        // label, a space and the nickname, and passed to i_follow as its single format argument.
        val txt = MainApplication.getInstance().getString(R.string.i_follow, "$roomStatusStr $ownerNickname")

        m["txt"] = txt
        m["wealthLevel"] = AccountManager.currentUserInfo?.wealth?.level ?: 0
        m["gray"] = AccountManager.currentUserInfo?.wealth?.gray ?: false

        val medalIcon = AccountManager.currentUserInfo.wearingMedal
        if(!medalIcon.isNullOrEmpty()){
            m["medalIcon"] = medalIcon
        }

        val tag = Gson().toJson(AccountManager.currentUserInfo.chatTags)
        m["chatTags"] = tag

        return m
    }
}
