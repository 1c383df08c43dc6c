package app.login

/**
 * Step numbers are not in declaration order: record is 0, problem 1, nature 2.
 */
val STEP_NATURE = 2

val STEP_RECORD = 0

val STEP_PROBLEM = 1

/**
 * The registration steps, as RegisterActivity reads them.
 */
object LoginSteps {
    fun getStepNature(): Int = STEP_NATURE

    fun getStepRecord(): Int = STEP_RECORD

    fun getStepProblem(): Int = STEP_PROBLEM
}
