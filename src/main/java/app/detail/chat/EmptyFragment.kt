/*
 * Placeholder fragment built on BaseFragment2 that supplies no layout, title or setup logic of its
 * own.
 */
package app.detail.chat

import android.os.Bundle
import app.list.BaseFragment2

/**
 * @desc： 占位Fragment
 */
class EmptyFragment : BaseFragment2() {
    override fun getLayoutId(): Int =
        TODO("Not yet implemented")
    override fun getTitle(): String =
        TODO("Not yet implemented")

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }
}
