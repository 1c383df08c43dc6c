/*
 * Shows the registration steps as a numbered list of three texts and calls the host's callback
 * when the register button is tapped. Until setOnRegisterListener is called, the callback is an
 * empty lambda, so a tap does nothing.
 */
package app.common.core.ui.login

import android.os.Bundle
import android.widget.TextView
import app.list.BaseFragment2
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * 注册说明页：介绍注册的三个步骤（声音测试、答题、颜色卡片），点击按钮开始注册。
 * Where registration goes is up to the host ([setOnRegisterListener]).
 */
class RegisterFragment : BaseFragment2() {

    private var mOnRegister: () -> Unit = {}

    fun setOnRegisterListener(onRegister: () -> Unit) {
        mOnRegister = onRegister
    }

    override fun getPageName(): String = "RegisterFragment"

    override fun getLayoutId(): Int = R.layout.fragment_register_desc

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val steps = listOf(
            getString(R.string.test_girl),
            getString(R.string.know_you_better),
            getString(R.string.wait_for_register)
        )
        // Numbers each step from 1 and puts one per line; the second text, for example, becomes
        // "2. " followed by that text.
        requireView().findViewById<TextView>(R.id.tv_steps).text =
            steps.mapIndexed { index, step -> "${index + 1}. $step" }.joinToString("\n")
        requireView().findViewById<TextView>(R.id.tv_register).setOnSingleClickListener {
            mOnRegister()
        }
    }
}
