package emoji.listener;

import com.vanniktech.emoji.EmojiImageView;

import d.b.m0;

import emoji.model.EmojiItem;

/**
 * Long-press counterpart of OnEmojiClickListener, taking the same two arguments.
 */
public interface OnEmojiLongClickListener {
    void onEmojiLongClick(@m0 EmojiImageView imageView, @m0 EmojiItem emojiItem);
}
