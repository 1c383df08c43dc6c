/*
 * Adds display flags and a priority to a comment entry; only the second constructor sets priority,
 * passing the rest to CommentItem's typed constructor, and pinned and highlighted start false.
 */
package viewmodel.detail.requests;

public class ChatMessageExtra extends CommentItem {

    public boolean pinned;
    public boolean highlighted;
    public int priority;

    public ChatMessageExtra() {
    }

    public ChatMessageExtra(
            int type,
            long userId,
            String nickname,
            String note,
            String avatar,
            String mentionText,
            int gender,
            int role,
            String content,
            boolean newUser,
            int priority) {
        super(type, userId, nickname, note, avatar, mentionText, gender, role, content, newUser);
        this.priority = priority;
    }
}
