/*
 * Drives a pull-to-refresh header: the layout is inflated once and reused, a pull Lottie view is
 * scrubbed by drag distance, and when refresh starts it is hidden in favor of a playing refreshing
 * animation that is cancelled on finish. isRefreshing stops a new drag from swapping the views
 * back during a refresh. onPullListener gets true when a drag begins outside a refresh and false
 * when a drag or refresh finishes. A sound plays as the ending animation starts unless
 * disableSound was called for that cycle.
 */
package app.ui.refresh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.utils.sound.SoundPoolHelper
import com.liaoinstan.springview.container.BaseHeader
import com.valtemex.melody.utils.DensityUtils
import kotlin.math.abs

class MelodyRefreshHeader(
    val onPullListener: (Boolean) -> Unit = {}
) : BaseHeader() {

    var headerView: View? = null


    private var isRefreshing = false

    // when set, the pull sound is not played
    private var soundPlayed = false

    override fun getView(inflater: LayoutInflater, container: ViewGroup): View {
        if (headerView == null) {
            // With a non-null container the inflater attaches the layout and returns the container
            // itself, so headerView and the id set next belong to that container.
            headerView = inflater.inflate(R.layout.layout_melody_header, container)
            headerView?.id = R.id.ex_header
        }
        return headerView!!
    }

    override fun getDragLimitHeight(header: View?): Int {
        return DensityUtils.dp2px(60)
    }

    override fun getEndingAnimTime(): Int {
        return 800
    }






    override fun onFinishDrag(header: View?) {
        super.onFinishDrag(header)
        onPullListener(false)
    }

    override fun onPreDrag(header: View?) {
        super.onPreDrag(header)
        if (!isRefreshing) {
            headerView?.let { view ->
                val lottieRefreshing = view.findViewById<LottieAnimationView>(R.id.lav_refreshing)
                lottieRefreshing.visibility = View.GONE
                val lottieRefresh = view.findViewById<LottieAnimationView>(R.id.lav_refresh)
                lottieRefresh.visibility = View.VISIBLE
            }
            onPullListener(true)
        }
    }

    override fun onStartAnim() {
        headerView?.let { view ->
            val lottieRefreshing = view.findViewById<LottieAnimationView>(R.id.lav_refreshing)
            lottieRefreshing.visibility = View.VISIBLE
            lottieRefreshing.playAnimation()
            val lottieRefresh = view.findViewById<LottieAnimationView>(R.id.lav_refresh)
            lottieRefresh.visibility = View.GONE
            isRefreshing = true
        }
    }

    override fun onFinishAnim() {
        headerView?.let { view ->
            val lottieRefreshing = view.findViewById<LottieAnimationView>(R.id.lav_refreshing)
            lottieRefreshing.cancelAnimation()
            isRefreshing = false
        }
        onPullListener(false)

    }

    override fun onLimitDes(header: View?, isUpdate: Boolean) {

    }




    override fun onDropAnim(rootView: View, dy: Int) {
        val lottieRefresh = rootView.findViewById<LottieAnimationView>(R.id.lav_refresh)
        // Progress is the drag's share of the root height with the sign dropped: a dy of -120 on a
        // 300-pixel root gives 0.4.
        val progress = abs(dy.toFloat() / rootView.height)
        lottieRefresh.progress = progress
    }



    override fun onEndingAnimStart() {
        super.onEndingAnimStart()
        if (!soundPlayed) {
            SoundPoolHelper.playOnce(3)

        }
    }

    override fun onEndingAnimEnd() {
        super.onEndingAnimEnd()
        // Re-arms the sound after each ending animation, so disableSound mutes only one cycle.
        soundPlayed = false
    }

    fun disableSound() {
        soundPlayed = true
    }

}
