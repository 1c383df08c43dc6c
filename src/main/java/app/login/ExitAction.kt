/*
 * Ends the whole process with exit status zero whenever invoked.
 */
package app.login

import kotlin.system.exitProcess

object ExitAction: () -> Unit {
    override fun invoke() {
        exitProcess(0)
    }
}
