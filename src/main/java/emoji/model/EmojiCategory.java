package emoji.model;

import d.b.a1;
import d.b.m0;
import d.b.u_2;

/**
 * A group of emojis shown together, with an int icon and an int category name.
 */
public interface EmojiCategory {
@m0
EmojiItem[] getEmojis();

@u_2
int getIcon();

@a1
int getCategoryName();
}
