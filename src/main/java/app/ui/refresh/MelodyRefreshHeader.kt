package app.ui.refresh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.valtemex.melody.R
import com.valtemex.melody.utils.sound.SoundPoolHelper
import g.s.a.b.c
import g.z.a.a.b
import kotlin.math.abs

class MelodyRefreshHeader(
    val onPullListener: (Boolean) -> Unit = {}
) : c() {

    var headerView: View? = null


    private var isRefreshing = false

    // when set, the pull sound is not played
    private var soundPlayed = false

    override fun p(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated once and reused, so the view and its id survive later calls.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.layout_melody_header, container)
            headerView?.id = R.id.ex_header
        }
        return headerView!!
    }

    override fun c(header: View?): Int {
        return b.a(60)
    }

    override fun d(): Int {
        return 800
    }






    override fun a(header: View?) {
        super.a(header)
        onPullListener(false)
    }

    override fun j(header: View?) {
        super.j(header)
        // Skipped while refreshing so the pull animation doesn't replace the running refresh one.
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

    override fun b() {
        headerView?.let { view ->
            val lottieRefreshing = view.findViewById<LottieAnimationView>(R.id.lav_refreshing)
            lottieRefreshing.visibility = View.VISIBLE
            lottieRefreshing.E()
            val lottieRefresh = view.findViewById<LottieAnimationView>(R.id.lav_refresh)
            lottieRefresh.visibility = View.GONE
            // Set only when the header view exists; without it the state stays not refreshing.
            isRefreshing = true
        }
    }

    override fun f() {
        headerView?.let { view ->
            val lottieRefreshing = view.findViewById<LottieAnimationView>(R.id.lav_refreshing)
            lottieRefreshing.l()
            isRefreshing = false
        }
        // Called even when no header view was inflated, so listeners always hear the end.
        onPullListener(false)

    }

    override fun n(header: View?, isUpdate: Boolean) {

    }




    override fun e(rootView: View, dy: Int) {
        val lottieRefresh = rootView.findViewById<LottieAnimationView>(R.id.lav_refresh)
        // Fraction of the header height pulled, e.g. dy -30 on a 60 px view gives 0.5.
        val progress = abs(dy.toFloat() / rootView.height)
        lottieRefresh.progress = progress
    }



    override fun h() {
        super.h()
        if (!soundPlayed) {
            SoundPoolHelper.playOnce(3)

        }
    }

    override fun o() {
        super.o()
        soundPlayed = false
    }

    fun disableSound() {
        soundPlayed = true
    }

}
