package app.core.base.config.room.highlight;

/**
 * One highlight of a room, as the room detail lists them.
 */
public class HighlightItem {
}
