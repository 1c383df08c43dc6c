package app.config.ui.widget.switcher;

/**
 * One entry of a rotating switcher: an avatar and a line of text.
 */
public class SwitcherItem {
    public String avatar;
    public String txt;

    public SwitcherItem(String avatar, String txt) {
        this.avatar = avatar;
        this.txt = txt;
    }
}
