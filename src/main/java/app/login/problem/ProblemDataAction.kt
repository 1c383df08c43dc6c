package app.login.problem

/**
 * Stateless no-op listener that can be passed wherever a callback is required.
 */
object ProblemDataAction : (LoginProblem, Int) -> Unit {
    override fun invoke(data: LoginProblem, position: Int) {
        // Default handler: does nothing.
    }
}
