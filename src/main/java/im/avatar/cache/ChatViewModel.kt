package im.avatar.cache

import app.gift.base.BaseViewModel

/**
 * View model of the history conversation screen; the screen only holds it so far.
 */
class ChatViewModel : BaseViewModel()
