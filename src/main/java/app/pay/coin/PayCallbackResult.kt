package app.pay.coin

/**
 * Posted on "CALLBACK_PAY_RESULT" after a payment went through, carrying the new coin balance.
 */
class PayCallbackResult(private val coins: Long) {

    fun getCoins(): Long = coins
}
