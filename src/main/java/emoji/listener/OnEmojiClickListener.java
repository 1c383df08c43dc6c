package emoji.listener;

import com.vanniktech.emoji.EmojiImageView;

import androidx.annotation.NonNull;

import emoji.model.EmojiItem;

/**
 * Receives both the clicked view and the emoji item it shows.
 */
public interface OnEmojiClickListener {
    /**
     * interface of emoji selection callback triggered
     *
     * @param imageView the clicked emoji imageView
     * @param emojiItem the selected emoji and its Item
     */
    void onEmojiClick(@NonNull EmojiImageView imageView, @NonNull EmojiItem emojiItem);

}
