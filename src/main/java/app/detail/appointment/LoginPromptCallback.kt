/*
 * Forwards the dialog's report click to the fragment's bookAfterLogin.
 */
package app.detail.appointment

class LoginPromptCallback(val listener: ActionClickListener) : Function0<Unit> {

    override fun invoke() {
        listener.fragment.bookAfterLogin()
    }

}
