/*
 * Holds one chat message: the sender's id, nickname, avatar, note, gender, role and new-user flag
 * plus the message content, with optional label, remark, tag, count, subtitle, level and image
 * that only chained setters fill in. Setters return this so a message can be built in one
 * expression. The to... methods copy parts of it into the mention, display and user types that
 * other code takes.
 */
package viewmodel.detail.requests;

import app.ui.display.DisplayModel;

import com.valtemex.melody.account.UserInfo;
import com.valtemex.melody.api.restapi.requestbody.MentionUser;
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

/**
 * 弹幕实体类
 *
 */
public class CommentItem extends MultiItemEntity {
    /**
     * Tells ordinary messages apart from welcome and enter notices; every new instance starts as
     * NORMAL until setKind changes it.
     */
    public enum MessageKind {
        NORMAL,WELCOME,ENTER
    }

    private long userId;
    private String avatar;
    private String nickname;
    private String content;
    private String note;
    private String mentionText;
    private int gender;
    private MessageKind kind = MessageKind.NORMAL;
    /**
     * visible and animated are public flags that other code flips directly; visible starts true
     * and animated starts false.
     */
    public boolean visible = true;
    /**
     * Whether the entry animation of this comment has been played.
     */
    public boolean animated;
    private int role;
    private boolean newUser;


    /**
     * The fields from label to level are set by no constructor and carried into no conversion;
     * they are only read through their getters.
     */
    private String label;

    private String remark;

    private String tag;

    private int count;

    private String subtitle;

    private int level;

    /**
     * Url of the picture a message carries, or null for a text message.
     */
    private String image;

    /**
     * Returns this so several setters can be chained on one object.
     */
    public CommentItem setContent(String content) {
        this.content = content;
        return this;
    }

    public CommentItem setNewUser(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    public CommentItem setRole(int role) {
        this.role = role;
        return this;
    }

    public CommentItem() {

    }

    /**
     * Does not touch the inherited type field, unlike the constructor below.
     */
    public CommentItem(long userId, String nickname, String note, String avatar, String mentionText, int gender, int role, String content, boolean newUser) {
        this.nickname = nickname;
        this.note = note;
        this.avatar = avatar;
        this.role = role;
        this.gender = gender;
        this.userId = userId;
        this.content = content;
        this.newUser = newUser;
        this.mentionText = mentionText;
    }

    /**
     * Sets the inherited type field, which ChatMessageExtra relies on when it passes its own type
     * through.
     */
    public CommentItem(int type, long userId, String nickname, String note, String avatar, String mentionText, int gender, int role, String content, boolean newUser) {
        this.type = type;
        this.userId = userId;
        this.nickname = nickname;
        this.note = note;
        this.avatar = avatar;
        this.role = role;
        this.gender = gender;
        this.content = content;
        this.newUser = newUser;
        this.mentionText = mentionText;
    }

    public CommentItem setKind(MessageKind kind) {
        this.kind = kind;
        return this;
    }

    public CommentItem setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public CommentItem setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CommentItem setImage(String image) {
        this.image = image;
        return this;
    }

    public String getImage() {
        return image;
    }



    /**
     * Carries id, nickname, avatar and mentionText, the fields a mention needs; note and content
     * are left out.
     */
    public MentionUser toMentionUser() {
        return new MentionUser(userId, nickname, avatar, mentionText);
    }

    /**
     * Pairs the avatar with note, not with nickname.
     */
    public DisplayModel toDisplayModel() {
        return new DisplayModel(avatar, note);
    }

    /**
     * Copies six sender fields into a fresh UserInfo; note, mentionText, content and the optional
     * fields are not copied, and later changes to the returned object do not reach this item.
     */
    public UserInfo toUserInfo() {
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.gender = gender;
        user.nickname = nickname;
        user.role = role;
        user.avatar = avatar;
        user.newUser = newUser;
        return user;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNote() {
        return note;
    }

    public int getGender() {
        return gender;
    }

    public String getLabel() {
        return label;
    }

    public String getRemark() {
        return remark;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public int getRole() {
        return role;
    }

    public MessageKind getKind() {
        return kind;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public CommentItem setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public CommentItem setNote(String note) {
        this.note = note;
        return this;
    }

    public CommentItem setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public CommentItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public CommentItem setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public CommentItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public CommentItem setCount(int count) {
        this.count = count;
        return this;
    }

    public CommentItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public CommentItem setLevel(int level) {
        this.level = level;
        return this;
    }
}
