package com.valtemex.melody.utils

import java.math.BigDecimal
import java.math.RoundingMode

object NumberUtils {

    private const val TEN_THOUSAND = 10_000L

    /**
     * Counts shown in short form: below 10000 as they are, from 10000 on in units of ten thousand
     * with one decimal and a "w", e.g. 12345 gives "1.2w" and 20000 gives "2w". Null shows as 0.
     */
    fun simplifyNumber(num: Number?): String {
        val value = num?.toLong() ?: 0L
        if (value < TEN_THOUSAND) {
            return value.toString()
        }
        val short = BigDecimal.valueOf(value)
            .divide(BigDecimal.valueOf(TEN_THOUSAND), 1, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()
        return short + "w"
    }

    /**
     * a divided by b, rounded half up to scale decimals, e.g. div(2500, 1000, 1) gives 2.5.
     */
    fun div(a: Long, b: Int, scale: Int): Double =
        BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b.toLong()), scale, RoundingMode.HALF_UP).toDouble()
}
