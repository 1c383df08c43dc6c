/*
 * Shows the user's colour-test card. On creation it asks ColorViewModel for the card, binds the
 * answer into the layout, then runs the finish callback. The enter button shows only when
 * keyEnterFrom is enterFromRegister. Tapping it marks the user logged in, binds the push token,
 * opens home if no MainActivity is on the stack, and runs the done callback. Both callbacks should
 * be set before the card arrives, or they stay no-ops.
 */
package app.client.module.ui.login.problem

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.list.BaseFragment2
import app.login.viewmodel.ColorViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.ColorDetailBean
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.utils.push.PushHelper
import com.valtemex.melody.utils.router.Routers

/**
 * 我的颜色卡片：颜色测试的结果。注册流程的最后一步（带“进入”按钮），也在分享页单独展示。
 */
class ColorCardFragment : BaseFragment2() {

    /**
     * Created in onFragmentCreated and null before that; calls through it are skipped while it is
     * null.
     */
    private var colorViewModel: ColorViewModel? = null

    /** The card is shown. */
    private var mOnFinish: () -> Unit = {}

    /** The user is done with the card (the "enter" button of the registration). */
    private var mOnDone: () -> Unit = {}

    fun setOnFinish(onFinish: () -> Unit) {
        mOnFinish = onFinish
    }

    fun setOnDone(onDone: () -> Unit) {
        mOnDone = onDone
    }

    override fun getPageName(): String = "ColorCardFragment"

    override fun getLayoutId(): Int = R.layout.fragment_color_card

    /**
     * Missing arguments give null, and an absent key gives enterFromDefault (0); only 2 counts as
     * the register flow.
     */
    private fun isFromRegister(): Boolean =
        arguments?.getInt(ActivityConstants.ArgKeys2.keyEnterFrom, ActivityConstants.ArgKeys2.enterFromDefault) ==
                ActivityConstants.ArgKeys2.enterFromRegister

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val tvDone = requireView().findViewById<TextView>(R.id.tv_done)
        // 只有注册流程里才有“进入”按钮，分享页只展示卡片
        tvDone.visibility = if (isFromRegister()) View.VISIBLE else View.GONE
        tvDone.setOnSingleClickListener {
            finishRegister()
        }

        colorViewModel = ViewModelProvider(this)[ColorViewModel::class.java]
        // Observed with viewLifecycleOwner, so answers stop being bound once the view is
        // destroyed.
        colorViewModel?.colorDetailData?.observe(viewLifecycleOwner) {
            hideLoading()
            // Loading is hidden on every answer. On failure a toast shows the exception message,
            // or net_error when there is none, and mOnFinish is not called.
            if (it.isSuccess && it.result != null) {
                bindCard(it.result!!)
                mOnFinish()
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        }
        showLoading()
        colorViewModel?.fetchColorDetail()
    }

    private fun bindCard(card: ColorDetailBean) {
        val root = requireView()
        root.findViewById<View>(R.id.v_color).setBackgroundColor(card.colorValue)
        root.findViewById<TextView>(R.id.tv_color_name).text = card.colorName
        root.findViewById<TextView>(R.id.tv_color_seq).text =
            getString(R.string.color_user_seq, card.colorUserSeq)
        root.findViewById<TextView>(R.id.tv_color_desc).text = card.colorDescription
        // A null list leaves its field empty. Keywords join with " · " and colours join by name
        // with a space, so ["calm", "warm"] shows "calm · warm".
        root.findViewById<TextView>(R.id.tv_keywords).text = card.keywords?.joinToString(" · ") ?: ""
        root.findViewById<TextView>(R.id.tv_keywords_desc).text = card.keywordsDescription
        root.findViewById<TextView>(R.id.tv_attracting).text =
            card.attractingColors?.joinToString(" ") { it.colorName } ?: ""
        root.findViewById<TextView>(R.id.tv_repelling).text =
            card.repellingColors?.joinToString(" ") { it.colorName } ?: ""
        // toQrCode may give null. The view is then hidden, and setImageBitmap(null) clears any
        // earlier picture.
        val qrCode = card.toQrCode()
        root.findViewById<ImageView>(R.id.iv_qrcode).apply {
            visibility = if (qrCode != null) View.VISIBLE else View.GONE
            setImageBitmap(qrCode)
        }
    }

    /**
     * 注册完成：已登录，推送的 token 交给服务器，回到主页（主页已经打开时不再打开）
     */
    private fun finishRegister() {
        // Runs on every tap that gets through. The stack check keeps a second MainActivity from
        // opening, and mOnDone always runs last.
        KVPrefs.putBoolean("isLogin", true)
        PushHelper.bindDeviceToken()
        if (ActivityStackManager.getActivityStack().none { it is MainActivity }) {
            Routers.toHome(requireContext())
        }
        mOnDone()
    }
}
