package app.detail.chat

import android.os.Bundle
import app.list.BaseFragment2

/**
 * @desc： 占位Fragment
 */
class EmptyFragment : BaseFragment2() {
    override val layoutId: Int
        get() = TODO("Not yet implemented")
    override val title: String
        get() = TODO("Not yet implemented")

    override fun setupViews(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }
}
