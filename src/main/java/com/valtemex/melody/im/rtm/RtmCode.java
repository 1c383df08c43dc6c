/*
 * Integer command codes for the room's real-time messages, one constant per signal: seat requests,
 * guest invites, kicks, chat bans, join notices, online state, gifts, and broadcast start or end.
 * The values fall in bands: 99–113 for per-user actions, 200–202 for the speaker list and online
 * state, 300–301 for gifts, and 999 and 1000 for ending and starting a broadcast.
 */
package com.valtemex.melody.im.rtm;

public class RtmCode {
    /**
     * Every value in this class is distinct. A new code must not reuse one, because the number
     * alone is what tells one command from another.
     */
    public static final int     CODE_START_BROADCAST        =   1000;   // 发射
    public static final int     CODE_REFRESH_SPEAKER        =   200;    // 刷新上麦列表
    public static final int     CODE_END_BROADCAST          =   999;    // 结束播放
    public static final int     CODE_HANDS_DOWN             =   99;     // 主播端接收观众的“放下手”指令
    public static final int     CODE_HANDS_UP               =   100;    // 主播端接收观众的“已举手”指令
    public static final int     CODE_INVITE_BROADCAST       =   101;    // 观众端接收主播的“邀请上麦”指令
    public static final int     CODE_ACCEPT_BROADCAST       =   102;    // 主播端接收观众端的“同意上麦”指令
    public static final int     CODE_REFUSE_BROADCAST       =   103;    // 主播端接收观众端的“拒绝上麦”指令
    public static final int     CODE_KICK_OFF_MIC           =   104;    // 观众端接收主播的“踢出麦位”指令
    public static final int     CODE_KICK_OUT_OF_ROOM       =   105;    // 观众端接收主播的“踢出房间”指令
    public static final int     CODE_OFF_MIC                =   106;    // 主播端接收观众的“下麦”指令
    public static final int     CODE_INVITE_TO_BE_GUEST     =   107;    // 贵宾端接收主播的“邀请成为贵宾”指令
    public static final int     CODE_ACCEPT_TO_BE_GUEST     =   108;    // 主播端接收贵宾的“同意成为贵宾”指令
    public static final int     CODE_MUTE_USER              =   109;    // 贵宾端接收主播的“禁麦”
    public static final int     CODE_NEW_USER_JOIN          =   110;    // 主播接收新用户加入房间
    public static final int     CODE_USER_JOIN              =   111;    // 广播所有人“xx进入房间”
    public static final int     CODE_DISABLE_CHAT           =   112;    // 禁言
    public static final int     CODE_ENABLE_CHAT            =   113;    // 解除禁言

    public static final int     CODE_BROADCAST_ONLINE       =   201;    // 广播上线
    public static final int     CODE_BROADCAST_OFFLINE      =   202;    // 广播下线

    public static final int     CODE_GIFT_RECEIVE           =   300;
    public static final int     CODE_GIFT_RECEIVE_V2        =   301;
}
