package app.login.problem

/**
 * Stateless no-op listener that can be passed wherever a callback is required.
 */
object ProblemPositionAction : (LoginProblem, Int) -> Unit {
    override fun invoke(loginProblemData: LoginProblem, position: Int) {
        // Default handler: does nothing.
    }
}
