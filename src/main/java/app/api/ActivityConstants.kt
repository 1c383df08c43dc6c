/*
 * Holds only compile-time string and int constants plus one enum, so nothing here runs or keeps
 * state. The companion holds Activity extras, ArgKeys2 fragment arguments and AppConfig tracking
 * names. Several entries in different groups carry the same string, so a value put under one name
 * can be read under another.
 */
package app.api

/**
 * Intent extra and argument keys, the codes sent under them, and the tracking sources the pages
 * pass on. Keys hold their own name; a sender and its receiver use the same key.
 */
class ActivityConstants {

    /**
     * Const members of a companion object compile to static fields on ActivityConstants, so Kotlin
     * and Java callers read them without an instance.
     */
    companion object {
        // Where a login or edit flow was opened from (read under KEY_FROM)
        const val KEY_FROM = "from"
        /**
         * Codes read under KEY_FROM: 1 for the login flow, 2 for the edit flow. ArgKeys2 repeats
         * both, so a Bundle filled under either name reads the same.
         */
        const val FROM_LOGIN = 1
        const val FROM_EDIT = 2
        const val KEY_LOGIN_TYPE = "login_type"

        /**
         * KEY_MODE and KEY_GROUP_ID hold the same strings as keyMode and keyGroupId below, so both
         * spellings address one extra.
         */
        const val KEY_MODE = "mode"
        const val KEY_GROUP_ID = "group_id"
        const val KEY_REAL_TIME = "real_time"

        const val EXTRA_PROTOCOL_CONFIRM = "protocol_confirm"
        const val EXTRA_NEED_TO_SHOW_VERIFY = "need_to_show_verify"
        const val EXTRA_PROTOCOL_VERSION = "protocol_version"

        /**
         * These are generic keys of the page extras. Several of them reappear under other names
         * with the same strings: room_id, post_id, comment_id, detail_mode, tracking_source and
         * user_info.
         */
        const val keyId = "id"
        const val keyUserId = "user_id"
        const val keyUserInfo = "user_info"
        const val keyRoomId = "room_id"
        const val keyPostId = "post_id"
        const val keyCommentId = "comment_id"
        const val keyAlbumId = "album_id"
        const val keyTopicId = "topic_id"
        const val keyTargetId = "target_id"
        const val keyTargetType = "target_type"
        const val keyGroupId = "group_id"
        const val keyMemberListUserId = "member_list_user_id"
        const val keyMode = "mode"
        const val keyDetailMode = "detail_mode"
        const val keyShowFlag = "show_flag"
        const val keyPosition = "position"
        const val keyTitle = "title"
        const val keyTitleColor = "title_color"
        const val keyHasToolbar = "has_toolbar"
        const val keyFragmentName = "fragment_name"
        const val keyUrl = "url"
        const val keyImageUrl = "image_url"
        const val keyAvatarUrl = "avatar_url"
        const val keyPictureList = "picture_list"
        const val keyPicturePos = "picture_pos"
        const val keySzoneBean = "szone_bean"
        const val keyMusicFrom = "music_from"
        const val keyTrackingSource = "tracking_source"
        const val keyTrackingTab = "tracking_tab"
        const val keySourcePage = "source_page"
        const val keyTabIndex = "tab_index"
        const val keyStatus = "status"
        const val keyType = "type"
        const val keyGender = "gender"
        const val keyRecognizeType = "recognize_type"
        const val keyEntry = "entry"
        const val keyCodeType = "code_type"
        // Routers.toRegisterActivity puts these and RegisterActivity reads them back as
        // ArgKeys2.keyEnterFrom / keyRegisterStatus / keyClickGender: the same extras
        const val keyIsOldUser = ArgKeys2.keyEnterFrom

        /**
         * This is the value to store under keyIsOldUser. It equals ArgKeys2.enterFromColorCard
         * (1), so a page reading enter_from sees the colour-card entry.
         */
        const val oldUserValue = ArgKeys2.enterFromColorCard
        const val defaultCodeType = 0
        const val modeSelect = 1
        const val entryVoice = 1
        const val albumSource = 1

        // Keys of the room detail page
        const val roomIdKey = "room_id"
        const val ownerIdKey = "owner_id"
        const val postIdKey = "post_id"
        const val commentIdKey = "comment_id"
        const val detailModeKey = "detail_mode"
        const val fromKey = "from"
        const val showKeyboardKey = "show_keyboard"
        const val mainColorKey = "main_color"
        const val trackingSourceKey = "tracking_source"
        const val userInfoKey = "user_info"
        const val roomBeanKey = "room_bean"
        const val isHostKey = "is_host"

        const val shareUrlKey = "share_url"
        const val shareTitleKey = "share_title"
        const val shareDescKey = "share_desc"
        const val shareThumbKey = "share_thumb"

        const val currentPosition = "current_position"

        // Tracking sources
        const val FROM_UPCOMING = "upcoming"
        const val sourceDynamicFeed = "dynamic_feed"
        /**
         * An alias of sourceDynamicFeed, so comparing either one with a received source gives the
         * same result.
         */
        const val COLUMN_ACTIVITY_FROM_DYNAMIC_FEED = sourceDynamicFeed
    }

    /**
     * Fragment argument keys and the codes passed under them.
     */
    object ArgKeys2 {
        /**
         * These are copies of the companion constants. Each copy names its source instead of
         * repeating the literal, so the two spellings cannot drift apart; being const, they are
         * inlined at compile time.
         */
        const val KEY_FROM = ActivityConstants.KEY_FROM
        const val FROM_LOGIN = ActivityConstants.FROM_LOGIN
        const val FROM_EDIT = ActivityConstants.FROM_EDIT
        const val KEY_LOGIN_TYPE = ActivityConstants.KEY_LOGIN_TYPE
        /**
         * Written out as "gender" rather than referring to ActivityConstants.keyGender, yet it is
         * the same key; keyClickGender below refers to keyGender directly.
         */
        const val KEY_GENDER = "gender"
        const val KEY_RECOGNIZE_TYPE = ActivityConstants.keyRecognizeType
        const val KEY_USER_ID = "user_id"
        const val KEY_COLUMN_ID = "column_id"
        const val KEY_LIST_TYPE = "list_type"

        /**
         * These are three names for one key, the same string as ActivityConstants.keyUserId:
         * "user_id".
         */
        const val userIdKey = KEY_USER_ID
        const val keyUserId = KEY_USER_ID
        const val userInfoKey = "user_info"
        const val columnIdKey = KEY_COLUMN_ID
        const val categoryIdKey = "category_id"
        const val categoryNameKey = "category_name"
        const val searchIdKey = "search_id"
        const val giftIdKey = "gift_id"
        const val titleKey = "title"
        const val typeKey = "type"
        const val sourceKey = "source"
        const val trackingSourceKey = "tracking_source"
        const val fromType = "from_type"
        const val fromName = "from_name"
        const val topicId = "topic_id"

        // Comment and post lists
        const val keyRoomId = "room_id"
        const val keyPostId = "post_id"
        const val keyQueryPostId = "query_post_id"
        const val keyCommentsId = "comments_id"
        const val keyQueryCommentsId = "query_comments_id"
        const val keyOrder = "order"
        const val keyRefreshOrder = "refresh_order"
        const val keyDomainType = "domain_type"
        const val keyShowKeyboard = "show_keyboard"
        const val keyScrollToReply = "scroll_to_reply"
        const val keyScrollToList = "scroll_to_list"
        const val keyEnableRefresh = "enable_refresh"
        const val keyUseSpring = "use_spring"

        // Register flow
        const val keyEnterFrom = "enter_from"
        /**
         * Codes stored under keyEnterFrom, and a missing argument reads as enterFromDefault (0).
         * ColorCardFragment shows its enter button only for enterFromRegister (2).
         */
        const val enterFromDefault = 0
        const val enterFromColorCard = 1
        const val enterFromRegister = 2
        const val keyPageFrom = "page_from"
        const val pageFromRegister = 1
        const val keyClickGender = ActivityConstants.keyGender
        const val keyUploadMode = "upload_mode"
        const val keyRegisterStatus = ActivityConstants.keyStatus
        const val extraKey = "extra"
        const val extraValue = 1
        const val shareKey = "share"
        const val shareValue = 1

        // Where a music page is opened from
        const val musicListenerArg = "column"
        const val musicPageSource = "moment"
        const val replayFromKey = "replay"
    }

    /**
     * Tracking sources and event names the pages report.
     */
    object AppConfig {
        /**
         * source and sourcePageName are the same strings as ArgKeys2.sourceKey and the companion's
         * keySourcePage.
         */
        const val source = "source"
        const val detailSource = "detail"
        const val sourcePageName = "source_page"
        const val preloaderId = "preloader"
        const val ideaId = "idea"
        const val notificationClickParam = "notification_click"

        const val editProfileTrack = "edit_profile"
        const val editNameTrack = "edit_name"
        const val editIdTrack = "edit_id"
        const val editSloganTrack = "edit_slogan"
        const val choosePhotoTrack = "choose_photo"
        const val avatarTrack = "avatar"
    }

    /**
     * The code travels in value, not in the ordinal: HOTTEST.ordinal is 0 but its value is 1. Pass
     * value wherever a number is expected.
     */
    enum class CommentSortOrder(val value: Int) {
        HOTTEST(1),
        NEWEST(2)
    }
}
