package app.login.problem

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * One chat row of the colour test. The type picks the row: [TYPE_MESSAGE] a line of the test,
 * [TYPE_ANSWER] the user's answer, [TYPE_START] the start prompt with its button, [TYPE_QUESTION]
 * a question with up to five options.
 */
class LoginProblem(type: Int) : MultiItemEntity(type) {
    var title: String? = null
    var questionId: Long = 0

    var option1: String? = null
    var option2: String? = null
    var option3: String? = null
    var option4: String? = null
    var option5: String? = null

    var selected1 = false
    var selected2 = false
    var selected3 = false
    var selected4 = false
    var selected5 = false

    /** A message row that waits for the report; a tap on it goes on. */
    var loading = false

    /** What a tap on option 0..4 of this row does; nothing until the test hands it a handler. */
    var onOptionClick: (LoginProblem, Int) -> Unit = ProblemDataAction

    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_ANSWER = 1
        const val TYPE_START = 2
        const val TYPE_QUESTION = 4
    }
}
