/*
 * Static factories for room command messages. Each one picks a command and a payload model, and
 * gen stamps the current time and stores the payload's JSON as content. Payloads that describe the
 * sender read the current account at call time, so a user must be signed in. Only the
 * kick-out-of-room, user-joined, end-broadcast and chat enable/disable messages set a room id.
 */
package com.valtemex.melody.im.rtm;

import com.valtemex.melody.account.AccountManager;
import com.valtemex.melody.account.UserInfo;
import com.valtemex.melody.api.restapi.model.UserBean;
import com.valtemex.melody.im.rtm.model.BaseModel;
import com.valtemex.melody.im.rtm.model.BroadcastInvitationModel;
import com.valtemex.melody.im.rtm.model.UserIdModel;
import com.valtemex.melody.im.rtm.model.UserIdNickNameModel;

/**
 * 直播间指令消息的构造。每条消息是一个 {@link RtmMsg}：command 为 {@link RtmCode} 中的指令，content
 * 为 model 的 json。发送者本人的信息取自当前账号。
 */
public class CommonMsg {

    /**
     * Only static factories; no instances.
     */
    private CommonMsg() {
    }

    private static RtmMsg gen(int command, BaseModel content) {
        RtmMsg msg = new RtmMsg(command).setTimestamp(System.currentTimeMillis());
        // A null model, as in mute-all and end-broadcast, leaves content unset rather than holding
        // empty JSON.
        if (content != null) {
            msg.setContent(content.toJson());
        }
        return msg;
    }

    private static UserIdModel selfId() {
        // Reads the account on every call, so a message built after an account switch carries the
        // new user.
        return new UserIdModel(AccountManager.INSTANCE.getCurrentUserInfo().userId);
    }

    private static UserIdNickNameModel selfIdNickName() {
        UserInfo self = AccountManager.INSTANCE.getCurrentUserInfo();
        return new UserIdNickNameModel(self.userId, self.nickname);
    }

    /**
     * 当前用户的上麦信息，主播端用它把该用户放到麦位 pos 上
     */
    private static BroadcastInvitationModel selfInvitation(int pos) {
        UserInfo self = AccountManager.INSTANCE.getCurrentUserInfo();
        BroadcastInvitationModel model = new BroadcastInvitationModel();
        model.pos = pos;
        model.userId = self.userId;
        model.userName = self.nickname;
        model.gender = self.gender;
        model.avatar = self.avatar;
        // rtcUid is copied only when ext and rtcUid are both set; otherwise agroaUid keeps the
        // model's default.
        if (self.ext != null && self.ext.rtcUid != null) {
            model.agroaUid = self.ext.rtcUid;
        }
        model.role = self.role;
        return model;
    }

    /**
     * 举手，申请上麦位 pos
     */
    public static RtmMsg genHandsUpMsg(int pos) {
        // The seat the user asks for travels in the invitation's pos.
        return gen(RtmCode.CODE_HANDS_UP, selfInvitation(pos));
    }

    /**
     * 放下手
     */
    public static RtmMsg genHandsDownMsg() {
        return gen(RtmCode.CODE_HANDS_DOWN, selfId());
    }

    /**
     * 邀请上麦
     */
    public static RtmMsg genInviteBroadcast() {
        return gen(RtmCode.CODE_INVITE_BROADCAST, selfIdNickName());
    }

    /**
     * 同意上麦
     */
    public static RtmMsg genAcceptBroadcast() {
        // Sends the same invitation model as hands-up, with pos fixed at 0 instead of a chosen
        // seat.
        return gen(RtmCode.CODE_ACCEPT_BROADCAST, selfInvitation(0));
    }

    /**
     * 拒绝上麦
     */
    public static RtmMsg genRefuseBroadcast() {
        return gen(RtmCode.CODE_REFUSE_BROADCAST, selfIdNickName());
    }

    /**
     * 踢下麦
     */
    public static RtmMsg genKickOffMic(long userId) {
        // Carries the target user's id, not the sender's.
        return gen(RtmCode.CODE_KICK_OFF_MIC, new UserIdModel(userId));
    }

    /**
     * 踢出房间
     */
    public static RtmMsg genKickOffRoom(long roomId) {
        return gen(RtmCode.CODE_KICK_OUT_OF_ROOM, selfIdNickName()).setRoomId(roomId);
    }

    /**
     * 下麦
     */
    public static RtmMsg genReleaseMic() {
        return gen(RtmCode.CODE_OFF_MIC, selfId());
    }

    /**
     * 邀请成为嘉宾
     */
    public static RtmMsg genInviteToBeGuest() {
        return gen(RtmCode.CODE_INVITE_TO_BE_GUEST, selfIdNickName());
    }

    /**
     * 同意成为嘉宾
     */
    public static RtmMsg genAcceptToBeGuest() {
        // Same payload as accepting a broadcast invite: the sender's invitation with pos 0.
        return gen(RtmCode.CODE_ACCEPT_TO_BE_GUEST, selfInvitation(0));
    }

    /**
     * 禁麦 user
     */
    public static RtmMsg genMuteUser(UserBean user) {
        // Muting one user and muting all share CODE_MUTE_USER; they differ only in whether content
        // names a user.
        return gen(RtmCode.CODE_MUTE_USER, new UserIdNickNameModel(user.userId, user.nickname));
    }

    /**
     * 全员禁麦：不带用户
     */
    public static RtmMsg genMuteAllUser() {
        return gen(RtmCode.CODE_MUTE_USER, null);
    }

    /**
     * 新用户 userId 进入房间
     */
    public static RtmMsg genNewUserJoin(long userId) {
        // Unlike genUserJoined, this names a user by id only and sets no room id.
        return gen(RtmCode.CODE_NEW_USER_JOIN, new UserIdModel(userId));
    }

    /**
     * 广播当前用户进入房间
     */
    public static RtmMsg genUserJoined(long roomId) {
        return gen(RtmCode.CODE_USER_JOIN, selfIdNickName()).setRoomId(roomId);
    }

    /**
     * 结束直播
     */
    public static RtmMsg genEndBroadcast(long roomId) {
        // No payload: just the command, the timestamp and the room id.
        return gen(RtmCode.CODE_END_BROADCAST, null).setRoomId(roomId);
    }

    /**
     * 禁言 userId
     */
    public static RtmMsg genDisableChat(long roomId, long userId) {
        // Room id plus target user id; genEnableChat builds the same shape with CODE_ENABLE_CHAT.
        return gen(RtmCode.CODE_DISABLE_CHAT, new UserIdModel(userId)).setRoomId(roomId);
    }

    /**
     * 解除禁言 userId
     */
    public static RtmMsg genEnableChat(long roomId, long userId) {
        return gen(RtmCode.CODE_ENABLE_CHAT, new UserIdModel(userId)).setRoomId(roomId);
    }
}
