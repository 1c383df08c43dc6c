/*
 * Holds string identifiers as public constants, with no methods or state. Each value is a
 * compile-time constant, so code that reads one gets the literal copied in when it is compiled,
 * and a changed value only takes effect in classes recompiled against it. All values here are
 * distinct. They are case-sensitive strings, so two identifiers match only if every character
 * matches. Most values are lowercase snake case, but some are uppercase.
 */
package com.valtemex.melody.utils.liveeventbus;

public class LiveEventBusId {

    public static final String BOOKING_BROADCAST = "booking_broadcast";

    /**
     * The value carries a host_ prefix that the constant's name lacks, so searching the code for
     * the value finds host_invite_broadcast, not invite_broadcast.
     */
    public static final String INVITE_BROADCAST = "host_invite_broadcast";

    public static final String LISTENER_HANDS_UP = "listener_hands_up";

    public static final String LISTENER_HANDS_DOWN = "listener_hands_down";

    public static final String SUBSCRIBE_COLUMN = "subscribe_column";

    public static final String REFRESH_POST = "refresh_post";


    /**
     * The value ends in _page although the name does not, so refer to the constant rather than a
     * string spelled from its name.
     */
    public static final String JUMP_TO_DYNAMIC = "jump_to_dynamic_page";


    /**
     * This value and the one in ACCEPT_BROADCAST below both start with listener_, which their
     * names leave out.
     */
    public static final String REFUSE_BROADCAST = "listener_refuse_broadcast";

    public static final String ACCEPT_BROADCAST = "listener_accept_broadcast";

    public static final String BROADCAST_IS_STARTING = "broadcast_is_starting";

    public static final String RED_DOT_REFRESH = "red_dot_refresh";

    public static final String MUTE_USER = "mute_user";

    public static final String OFFMIC_BROADCAST = "offmic_broadcast";


    /**
     * The value invite_to_be_guest is worded differently from the name.
     */
    public static final String INVITE_GUEST = "invite_to_be_guest";
    public static final String OFFMIC_SELF = "offmic_self";
    public static final String REFRESH_SPEAKER_LIST = "refresh_speaker_list";


    public static final String EM_CHAT_NETWORK_CONNECTED = "em_chat_network_connected";
    public static final String EM_CHAT_NETWORK_DISCONNECTED = "em_chat_network_disconnected";
    public static final String REFRESH_HOME_RECOMMEND = "refresh_home_recommend";
    public static final String REFRESH_HOME_ITEM_BOOKING = "refresh_home_item_booking";
    public static final String REFRESH_OUTSIDE_MUSIC_LIST = "refresh_outside_music_list";

    public static final String REFRESH_USER_COLOR = "refresh_user_color";

    public static final String NEW_USER_JOINED = "new_user_joined";
    public static final String ON_USER_JOINED = "on_user_joined";
    public static final String ENTER_ROOM = "enter_room";
    public static final String KICK_OUT_OF_ROOM = "kick_out_of_room";
    public static final String REFRESH_USER_PROFILE = "refresh_user_profile";
    /**
     * The value differs from SUBSCRIBE_COLUMN_OR_NOT further down only by the _page suffix, and
     * from SUBSCRIBE_COLUMN above by _or_not, so the three are separate identifiers.
     */
    public static final String SUBSCRIBE_COLUMN_OR_NOT_FOR_COLUMN_PAGE = "subscribe_column_or_not_page";
    public static final String END_BROADCAST = "end_broadcast";




    public static final String SHOW_KEYBOARD = "show_keyboard";
    public static final String HIDE_KEYBOARD = "hide_keyboard";


    /**
     * The value is uppercase, unlike most of its neighbours, so a lowercase spelling would be a
     * different string.
     */
    public static final String CONVERSATION_LIST_NEED_REFRESH = "CONVERSATION_LIST_NEED_REFRESH";

    public static final String MENTION_USER = "mention_user";

    public static final String SUBSCRIBE_COLUMN_OR_NOT = "subscribe_column_or_not";

    public static final String REFRESH_HOME_DATA = "refresh_home_data";

    public static final String REFRESH_USER_BALANCE = "REFRESH_USER_BALANCE";

    public static final String ALL_NOTIFICATION = "all_notification";

    /**
     * final static and static final are the same modifiers in another order, so the mix in this
     * class changes nothing.
     */
    public final static String REFRESH_SZONE_INFO = "refresh_szone_info";


    public static final String ROOM_NOTIFICATION = "room_notification";

    public final static String UNFOLLOW_USER = "unfollow_user";


    public final static String FOLLOW_USER = "follow_user";

    public static final String REFRESH_POST_SUCCESS = "refresh_post_success";

    public static final String SZONE_SEND_POST = "szone_send_post";

    public static final String POST_OR_COMMENT_LIKE = "post_or_comment_like";

    public static final String DETAIL_PAGE_SCROLL = "detail_page_scroll";

    public static final String BROADCAST_ONLINE = "broadcast_online";

    public static final String BROADCAST_OFFLINE = "broadcast_offline";



    public final static String REFRESH_SZONE_LIST = "refresh_szone_list";
    /**
     * This value is uppercase while its counterpart SHOW_EMPTY_NOTIFY is lowercase, so the pair
     * does not follow one spelling pattern.
     */
    public final static String HIDE_EMPTY_NOTIFY = "HIDE_EMPTY_NOTIFY";
    public final static String SHOW_EMPTY_NOTIFY = "show_empty_notify";
    public final static String SZONE_DELETE_POST = "szone_delete_post";
    public final static String GIFT_RECEIVE = "GIFT_RECEIVE";
    public final static String SHOW_NEG_SNACK = "SHOW_NEG_SNACK";
    public final static String SHOW_NOTIFY_DOT = "SHOW_NOTIFY_DOT";
    public final static String SHOW_BLIND_BIG_GIFT = "SHOW_BLIND_BIG_GIFT";

    public final static String UPDATE_PLAY_PODCAST_NUM = "UPDATE_PLAY_PODCAST_NUM";

    public final static String HANDLE_REPLAY_MORE = "handle_replay_more";

    //Update hot score
    public final static String UPDATE_HOT_SCORE = "update_hot_score";

    //更新余额
    public final static String USER_GIFT_BALANCE_UPDATE = "USER_GIFT_BALANCE_UPDATE";

    public final static String POST_LIKE = "post_like";

    public final static String ADD_SMALL_GIFT_COUNT = "ADD_SMALL_GIFT_COUNT";
    public final static String ADD_SMALL_GIFT_FINISH = "ADD_SMALL_GIFT_FINISH";

    //dynamic
    public static final String DYNAMIC_POST_DELETE = "dynamic_post_delete";
    public static final String DYNAMIC_POST = "dynamic_post";
    public static final String DYNAMIC_LIKE = "dynamic_like";
    public static final String DYNAMIC_UNLIKE = "dynamic_unlike";

    public static final String REFRESH_DYNAMIC_LIST = "refresh_dynamic_list";

    /**
     * The value mixes case, with lowercase hide_search_ followed by uppercase ANIM.
     */
    public final static String HIDE_SEARCH_ANIM = "hide_search_ANIM";

    public final static String HX_NUMBERS_NEED_TO_POST = "HX_NUMBERS_NEED_TO_POST";



    public final static String DISABLE_CHAT = "DISABLE_CHAT";
    public final static String ENABLE_CHAT = "ENABLE_CHAT";

    /**
     * The pull-in and pull-out identifiers differ only in IN versus OUT near the end of the value.
     */
    public final static String USER_ID_HAS_BEEN_PULL_IN_BLACK_LIST = "USER_ID_HAS_BEEN_PULL_IN_BLACK_LIST";
    public final static String USER_ID_HAS_BEEN_PULL_OUT_BLACK_LIST = "USER_ID_HAS_BEEN_PULL_OUT_BLACK_LIST";
    public final static String REFRESH_GIFT_WALL_DATA = "REFRESH_GIFT_WALL_DATA";
    /**
     * Like every constant here, this is a plain String literal, so a new identifier needs a value
     * not already listed above.
     */
    public final static String CALLBACK_PAY_RESULT = "CALLBACK_PAY_RESULT";
}
