/*
 * Describes one emoji group: its items plus drawable and string resource ids.
 */
package emoji.model;

import androidx.annotation.StringRes;
import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

public interface EmojiCategory {
@NonNull
EmojiItem[] getEmojis();

@DrawableRes
int getIcon();

@StringRes
int getCategoryName();
}
