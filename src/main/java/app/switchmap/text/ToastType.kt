package app.switchmap.text

/**
 * What a toast of ToastHelper shows: TEXT is a line of text, with an optional state icon.
 */
enum class ToastType {
    TEXT
}
