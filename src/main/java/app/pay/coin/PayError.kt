package app.pay.coin

/**
 * A failed payment: errorCode is the WeChat result code (-2 cancelled by the user) or one of the
 * cashier's own codes (-102 another payment running, -104 no prepay id, -105 the order is not paid, -108 WeChat missing).
 */
class PayError(message: String?, val errorCode: Int) : Exception(message)
