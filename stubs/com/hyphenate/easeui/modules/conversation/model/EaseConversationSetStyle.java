// Stand-in for Easemob EaseUI's EaseConversationSetStyle: how the conversation list draws its rows.
package com.hyphenate.easeui.modules.conversation.model;

/**
 * Holds the conversation list's row-drawing settings in plain fields with getters and setters and
 * no checks; by default the unread dot is shown, on the left, and system messages are shown.
 */
public class EaseConversationSetStyle {
    public enum UnreadDotPosition { LEFT, RIGHT }

    /** Avatar edge in px; 0 means the list's default. */
    private int avatarSize;
    private int titleTextColor = 0xFF333333;
    private int contentTextColor = 0xFF999999;
    private boolean hideUnreadDot;
    private boolean showSystemMessage = true;
    private UnreadDotPosition unreadDotPosition = UnreadDotPosition.LEFT;

    public int getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public boolean isHideUnreadDot() {
        return hideUnreadDot;
    }

    public void setHideUnreadDot(boolean hideUnreadDot) {
        this.hideUnreadDot = hideUnreadDot;
    }

    public boolean isShowSystemMessage() {
        return showSystemMessage;
    }

    public void setShowSystemMessage(boolean showSystemMessage) {
        this.showSystemMessage = showSystemMessage;
    }

    public UnreadDotPosition getUnreadDotPosition() {
        return unreadDotPosition;
    }

    public void setUnreadDotPosition(UnreadDotPosition unreadDotPosition) {
        this.unreadDotPosition = unreadDotPosition;
    }
}
