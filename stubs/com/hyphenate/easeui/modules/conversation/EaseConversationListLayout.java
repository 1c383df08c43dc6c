// Stand-in for Easemob EaseUI's EaseConversationListLayout (the kit needs the Easemob IM SDK, which can't
// run here): a RecyclerView list of the conversations the in-process EMChatManager holds for the
// signed-in user, newest first. One-to-one and group conversations are listed (chat room traffic is
// not); each row shows the avatar, the name from EaseIM's user provider (else the conversation id), the
// last message, its time and the unread count.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.manager.EaseSystemMsgManager;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationSetStyle;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the list in one synchronous pass. loadDefaultData keeps the non-room conversations that
 * have a last message, sorts them by that message's time with the newest first, and hands one copy
 * to the adapter and another to the load listener. The style setters only rebind the rows, except
 * showSystemMessage, which waits for the next load. Rows are built in code, and a tap reports the
 * row's current adapter position.
 */
public class EaseConversationListLayout extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnConversationLoadListener {
        void loadDataFinish(List<EaseConversationInfo> data);
    }

    private static final int DEFAULT_AVATAR_DP = 48;

    private final EaseConversationSetStyle style = new EaseConversationSetStyle();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnConversationLoadListener loadListener;

    public EaseConversationListLayout(Context context) {
        this(context, null);
    }

    public EaseConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnConversationLoadListener(OnConversationLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAvatarSize(int sizePx) {
        style.setAvatarSize(sizePx);
        adapter.notifyDataSetChanged();
    }

    public void setTitleTextColor(int color) {
        style.setTitleTextColor(color);
        adapter.notifyDataSetChanged();
    }

    public void setContentTextColor(int color) {
        style.setContentTextColor(color);
        adapter.notifyDataSetChanged();
    }

    public void hideUnreadDot(boolean hide) {
        style.setHideUnreadDot(hide);
        adapter.notifyDataSetChanged();
    }

    public void showUnreadDotPosition(EaseConversationSetStyle.UnreadDotPosition position) {
        style.setUnreadDotPosition(position);
        adapter.notifyDataSetChanged();
    }

    /** Takes effect at the next load. */
    public void showSystemMessage(boolean show) {
        style.setShowSystemMessage(show);
    }

    /** Reads the conversations from the chat manager, shows them and tells the load listener. Call on the main thread. */
    public void loadDefaultData() {
        List<EaseConversationInfo> data = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) continue;
            EMMessage last = conversation.getLastMessage();
            if (last == null) continue;
            if (!style.isShowSystemMessage() && EaseSystemMsgManager.getInstance().isSystemConversation(conversation)) continue;
            EaseConversationInfo info = new EaseConversationInfo();
            info.setInfo(conversation);
            info.setTimestamp(last.getMsgTime());
            data.add(info);
        }
        Collections.sort(data, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        adapter.setData(data);
        if (loadListener != null) loadListener.loadDataFinish(new ArrayList<>(data));
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.data.get(position);
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String summary(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        if (message.getBody() instanceof EMCustomMessageBody) {
            return "[" + ((EMCustomMessageBody) message.getBody()).event() + "]";
        }
        return "";
    }

    private final class ConversationAdapter extends RecyclerView.Adapter<RowHolder> {
        private List<EaseConversationInfo> data = new ArrayList<>();

        void setData(List<EaseConversationInfo> data) {
            this.data = new ArrayList<>(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RowHolder holder = new RowHolder(parent.getContext());
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            EMConversation conversation = (EMConversation) data.get(position).getInfo();
            String id = conversation.conversationId();
            EaseUserProfileProvider provider = EaseIM.getInstance().getUserProvider();
            EaseUser user = provider == null ? null : provider.getUser(id);
            String name = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : id;
            String avatar = user == null ? null : user.getAvatar();

            int size = style.getAvatarSize() > 0 ? style.getAvatarSize() : dp(DEFAULT_AVATAR_DP);
            ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
            lp.width = size;
            lp.height = size;
            holder.avatar.setLayoutParams(lp);
            if (TextUtils.isEmpty(avatar)) {
                Glide.with(holder.avatar).clear(holder.avatar);
                holder.avatar.setImageResource(android.R.drawable.sym_def_app_icon);
            } else {
                Glide.with(holder.avatar).load(avatar).placeholder(android.R.drawable.sym_def_app_icon).into(holder.avatar);
            }

            holder.title.setText(name);
            holder.title.setTextColor(style.getTitleTextColor());
            EMMessage last = conversation.getLastMessage();
            holder.content.setText(last == null ? "" : summary(last));
            holder.content.setTextColor(style.getContentTextColor());
            holder.time.setText(last == null ? "" : DateUtils.getRelativeTimeSpanString(last.getMsgTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            holder.time.setTextColor(style.getContentTextColor());

            int unread = conversation.getUnreadMsgCount();
            boolean showDot = unread > 0 && !style.isHideUnreadDot();
            boolean right = style.getUnreadDotPosition() == EaseConversationSetStyle.UnreadDotPosition.RIGHT;
            TextView shown = right ? holder.unreadRight : holder.unreadLeft;
            TextView hidden = right ? holder.unreadLeft : holder.unreadRight;
            hidden.setVisibility(View.GONE);
            shown.setVisibility(showDot ? View.VISIBLE : View.GONE);
            shown.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
    }

    private final class RowHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unreadLeft;
        final TextView unreadRight;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            unreadLeft = badge(context);
            row.addView(unreadLeft, margins(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18)), 0, dp(8)));

            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(DEFAULT_AVATAR_DP), dp(DEFAULT_AVATAR_DP)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = line(context, 16);
            content = line(context, 14);
            texts.addView(title);
            texts.addView(content);
            LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            row.addView(texts, margins(textsLp, dp(12), dp(8)));

            LinearLayout end = new LinearLayout(context);
            end.setOrientation(LinearLayout.VERTICAL);
            end.setGravity(Gravity.END);
            time = line(context, 12);
            unreadRight = badge(context);
            end.addView(time);
            end.addView(unreadRight, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(18)));
            row.addView(end);
        }

        private LinearLayout.LayoutParams margins(LinearLayout.LayoutParams lp, int start, int end) {
            lp.setMarginStart(start);
            lp.setMarginEnd(end);
            return lp;
        }

        private TextView line(Context context, int sp) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        }

        private TextView badge(Context context) {
            TextView view = line(context, 11);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setMinWidth(dp(18));
            view.setPadding(dp(5), 0, dp(5), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF5222D);
            background.setCornerRadius(dp(9));
            view.setBackground(background);
            view.setVisibility(View.GONE);
            return view;
        }
    }
}
