/*
 * Callback receiving the long-pressed emoji view and the item it shows.
 */
package emoji.listener;

import com.vanniktech.emoji.EmojiImageView;

import androidx.annotation.NonNull;

import emoji.model.EmojiItem;

public interface OnEmojiLongClickListener {
    void onEmojiLongClick(@NonNull EmojiImageView imageView, @NonNull EmojiItem emojiItem);
}
