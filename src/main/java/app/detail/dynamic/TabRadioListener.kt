/*
 * Turns a lambda into a RadioGroup listener that forwards the possibly null group and checked id
 * unchanged.
 */
package app.detail.dynamic

import android.widget.RadioGroup

/**
 * @desc： RadioGroup选中监听
 */
class TabRadioListener constructor(private val callback: (group: RadioGroup?, id: Int) -> Unit) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, id: Int) {
        callback.invoke(group, id)
    }
}
