/*
 * Declares a BaseFragment2 subclass that overrides the layout id, title and creation hooks; its
 * onDestroyView only delegates to the parent.
 */
package app.home.fragment

import android.os.Bundle
import app.list.BaseFragment2

class ContentFragment: BaseFragment2() {
    override fun getLayoutId(): Int {
        return TODO("Not yet implemented")
    }

    override fun getTitle(): String {
        return TODO("Not yet implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }
}
