/*
 * Binds the colour test's chat rows, one layout per LoginProblem type, and skips items of any
 * other class. Every row sets its title. Message rows handle the loading state and its retry tap,
 * and the start row shows option1 as its button. Question rows show up to five option buttons. The
 * option and start buttons are registered as child-click views, so their taps go to the item-child
 * listener the host sets, not to handlers here.
 */
package app.login.problem

import android.content.Context
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * The chat of the colour test: the test's lines on the left, the user's answers on the right, the
 * start prompt and the questions with their option buttons (taps go to the item-child listener).
 */
class LoginProblemAdapter(context: Context) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, null) {

    /** A tap on the row that waits for the report. */
    var onRetry: () -> Unit = {}

    /**
     * Index i matches optionN and selectedN with N = i + 1, so the five ids line up with the five
     * options.
     */
    private val optionIds = intArrayOf(
        R.id.tv_btn_first,
        R.id.tv_btn_second,
        R.id.tv_btn_third,
        R.id.tv_btn_fourth,
        R.id.tv_btn_fifth
    )

    init {
        addItemType(LoginProblem.TYPE_MESSAGE, R.layout.item_login_problem_message)
        addItemType(LoginProblem.TYPE_ANSWER, R.layout.item_login_problem_answer)
        addItemType(LoginProblem.TYPE_START, R.layout.item_login_problem_start)
        addItemType(LoginProblem.TYPE_QUESTION, R.layout.item_login_problem_question)
    }

    override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) {
            return
        }
        // A MultiItemEntity that is not a LoginProblem binds nothing, not even its title.
        val data = item as? LoginProblem ?: return
        helper.setText(R.id.tv_title, data.title ?: "")
        when (data.type) {
            LoginProblem.TYPE_MESSAGE -> {
                helper.setGone(R.id.pb_loading, data.loading)
                if (data.loading) {
                    helper.itemView.setOnSingleClickListener {
                        onRetry()
                    }
                } else {
                    // Rows are recycled, so a row that is not loading must drop a retry listener
                    // left by an earlier loading row. setOnClickListener makes a view clickable
                    // even with null, hence the reset after it.
                    helper.itemView.setOnClickListener(null)
                    helper.itemView.isClickable = false
                }
            }
            LoginProblem.TYPE_START -> {
                helper.setText(R.id.tv_btn_first, data.option1 ?: "")
                helper.addOnClickListener(R.id.tv_btn_first)
            }
            LoginProblem.TYPE_QUESTION -> {
                // If option3 is null, for example, the third button is hidden and the other
                // buttons keep their index.
                val options = arrayOf(data.option1, data.option2, data.option3, data.option4, data.option5)
                val selected = booleanArrayOf(data.selected1, data.selected2, data.selected3, data.selected4, data.selected5)
                optionIds.forEachIndexed { index, id ->
                    val option = options[index]
                    // 没有的选项不显示
                    helper.setGone(id, !option.isNullOrEmpty())
                    helper.setText(id, option ?: "")
                    // 已选的选项高亮
                    helper.setTextColor(id, mContext.resources.getColor(if (selected[index]) R.color.pink_f6a7d7 else R.color.white_80alpha))
                    // Every button is registered, hidden ones too; the host's child-click listener
                    // receives each tap.
                    helper.addOnClickListener(id)
                }
            }
        }
    }
}
