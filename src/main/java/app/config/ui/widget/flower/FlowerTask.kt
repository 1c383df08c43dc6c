package app.config.ui.widget.flower

/**
 * A running flower animation: the flower and how far along its curve it is, from 0 to 1.
 */
class FlowerTask {
    lateinit var info: FlowerInfo
    var progress = 0f
}
