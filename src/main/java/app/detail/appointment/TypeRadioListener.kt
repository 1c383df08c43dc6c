/*
 * Wraps a lambda as a RadioGroup checked-change listener, passing each change's group and checked
 * id straight through.
 */
package app.detail.appointment

import android.widget.RadioGroup

/**
 * @desc： RadioGroup选中监听
 */
class TypeRadioListener constructor(private val callback: (group: RadioGroup?, checkedId: Int) -> Unit) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        callback.invoke(group, checkedId)
    }
}
