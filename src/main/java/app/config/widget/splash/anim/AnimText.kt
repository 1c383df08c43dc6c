package app.config.widget.splash.anim

/**
 * One character of the splash text: what it is, its width and x on its line, its place in the
 * text and how long it takes to appear. startTime, y and progress (0 to 1 while it appears) are
 * filled in by the view.
 */
class AnimText(
    val text: String,
    val width: Float,
    val x: Float,
    val index: Int,
    val duration: Int
) {
    var startTime = 0
    var y = 0f
    var progress = 0f
}
