/*
 * Emoji entry holding its Unicode string, variant strings, an asset file name and optional child
 * variations. The int-array constructors build the string from code points and point each child's
 * base back at the new item, so getRoot can climb from a variation to its top item. The String
 * constructors leave variations empty and set no links. loadDrawable reads the image from the app
 * assets by joining a fixed folder, the file name and a fixed extension.
 */
package emoji.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EmojiItem implements Serializable {

private static final long serialVersionUID = 3L;

/**
 * Shared empty list used for items that have no variations.
 */
private static final List<EmojiItem> EMPTY_LIST = Collections.emptyList();

@NonNull
private final String unicode;
@NonNull
private final String[] variants;
private final String fileName;
private final boolean diverse;

@NonNull
private final List<EmojiItem> variations;
/**
 * Parent item, assigned when this item is passed as a variation to an int-array constructor; null
 * for an item no parent listed.
 */
@Nullable
private EmojiItem base;

private String basePath = "emoji/default/";
private String extension = ".webp";

public EmojiItem(int unicode, @NonNull String[] variants, String fileName, boolean diverse) {
    this(new int[]{unicode}, variants, fileName, diverse, new EmojiItem[]{});
}

public EmojiItem(int unicode, @NonNull String[] variants, String fileName, boolean diverse, EmojiItem... variations) {
    this(new int[]{unicode}, variants, fileName, diverse, variations);
}

public EmojiItem(@NonNull String unicode, @NonNull String[] variants, String fileName, boolean diverse) {
    this.unicode = unicode;
    this.variants = variants;
    this.fileName = fileName;
    this.diverse = diverse;
    this.variations = EMPTY_LIST;
}

public EmojiItem(@NonNull String unicode, String fileName) {
    this.unicode = unicode;
    this.variants = new String[0];
    this.fileName = fileName;
    this.diverse = false;
    this.variations = EMPTY_LIST;
}

public EmojiItem(@NonNull int[] uarray, @NonNull String[] variants, String fileName, boolean diverse) {
    this(uarray, variants, fileName, diverse, new EmojiItem[0]);
}

public EmojiItem(@NonNull int[] uarray, @NonNull String[] variants, String fileName, boolean diverse,
                 EmojiItem... variations) {
    // Builds the string from code points, so a supplementary code point such as 0x1F600 becomes a
    // surrogate pair and getUnicodeLength returns 2.
    this.unicode = new String(uarray, 0, uarray.length);
    this.variants = variants;
    this.fileName = fileName;
    this.diverse = diverse;
    // Zero variations share the single empty list so hasVariations reads false; otherwise
    // Arrays.asList wraps the caller's array rather than copying it.
    this.variations = (variations.length == 0) ? EMPTY_LIST : Arrays.asList(variations);
    // Links each child back to this item; a child passed to two parents keeps the last one.
    for (EmojiItem variation : variations) {
        variation.base = this;
    }
}

@NonNull
public EmojiItem getRoot() {
    EmojiItem out = this;
    while (out.base != null) {
        out = out.base;
    }
    return out;
}

@NonNull
public Drawable loadDrawable(Context context) {
    AssetManager am = context.getAssets();
    InputStream is = null;
    try {
        is = am.open(basePath + fileName + extension);
    } catch (IOException e) {
        e.printStackTrace();
        return new ColorDrawable();
    }
    return Drawable.createFromStream(is, null);
}

public int getUnicodeLength() {
    return unicode.length();
}

@Deprecated
public String getFileName() {
    return fileName;
}


@Override
public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EmojiItem EmojiItem = (EmojiItem) o;

    return (fileName == null ? EmojiItem.fileName == null : fileName.equals(EmojiItem.fileName)) &&
            unicode.equals(EmojiItem.unicode) &&
            Arrays.equals(variants, EmojiItem.variants) &&
            variations.equals(EmojiItem.variations);
}

@Override
public int hashCode() {
    int result = unicode.hashCode();
    result = 31 * result + Arrays.hashCode(variants);
    // Uses the file name's length rather than its hash, which stays consistent with equals since
    // equal names have equal lengths.
    result = 31 * result + (fileName == null ? 0 : fileName.length());
    result = 31 * result + variations.hashCode();
    return result;
}

public boolean hasVariations() {
    return !variations.isEmpty();
}

public boolean isDiverse() {
    return diverse;
}

@Nullable
public List<String> getVariants() {
    return Arrays.asList(variants);
}

@NonNull
public String getUnicode() {
    return unicode;
}

@NonNull
public List<EmojiItem> getVariations() {
    // Returns a fresh copy, so callers cannot alter this item's variations.
    return new ArrayList<>(variations);
}

/**
 * Intentionally empty.
 */
public void release() {
}

}
