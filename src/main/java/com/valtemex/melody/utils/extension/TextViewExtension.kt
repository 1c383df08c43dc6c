/*
 * Shortens text to fit a given number of rows of a given pixel width, ending it with dots. It
 * splits the text at newlines and breaks each paragraph into rows using the view's paint. It then
 * rebuilds the string row by row and trims the last allowed row to leave room for the dots.
 */
package com.valtemex.melody.utils.extension

import android.util.Log
import android.widget.TextView

fun TextView.ellipsizeString(
    str: String,
    lines: Int,
    width: Int,
    startIconWidth: Int,
    endIconWidth: Int,
): String? {

    if (this.paint.measureText(str) < width && (!str.contains("\n"))) {
        // 如果一行文本长度可以放下，返回
        return str
    }

    if (str.isEmpty()) {
        return str
    }

    // Rows of text in order, with "\n" entries marking paragraph breaks between them.
    val strings = arrayListOf<String>()

    // Fills strings with the pieces that fit width, stopping once strings holds lines rows in
    // total, counting earlier paragraphs but not "\n" separators.
    fun measureTextLength(str: String, width: Int, startIconWidth: Int = 0, endIconWidth: Int = 0) {
        var i = 0
        var start = 0
        while (start < str.length) {
            // breakText returns a count of fitting characters, so adding start turns it into this
            // row's end index.
            val end = if (i == 0) {
                // 第一行文本长度需要考虑icon
                this.paint.breakText(
                    str,
                    start,
                    str.length,
                    true,
                    width.toFloat() - startIconWidth,
                    null,
                )
            } else {
                this.paint.breakText(str, start, str.length, true, width.toFloat(), null)
            } + start
            val text = str.substring(start, end)
            strings.add(text)
            if (strings.count { it != "\n" } >= lines) {
               break
            }
            Log.i("TAG", "$str ==> break text = ${end} , len=${end} ")
            i++
            start = end
        }
    }

    str.split("\n").let {
        for (s in it) {
            Log.i("TAG", "spacingStr text = $s")
        }
        for ((index, spacingStr) in it.withIndex()) {
            measureTextLength(spacingStr, width, startIconWidth, endIconWidth)
            // 不是最后一行，添加分隔符
            if (index != it.size - 1) {
                strings.add("\n")
            }
        }
    }

    for (s in strings) {
        Log.i("TAG", "split text = $s")
    }


    val lastRow = strings.indices.filter { strings[it] != "\n" }.getOrElse(lines - 1) { -1 }
    StringBuilder().apply {
        for ((index, s) in strings.withIndex()) {
            // With lines below 2, no row is trimmed and every stored row is appended.
            if (index == lastRow && lines >= 2) {
                // 当为最后一行时
                // 测量整行文本长度
                val len = this@ellipsizeString.paint.breakText(
                    s + "......",
                    0,
                    s.length + 6,
                    true,
                    width.toFloat(),
                    null
                )
                // 如果一行文本长度可以放下，返回
                if (len == s.length + 6) {
                    append(s)
                }
                // 如果长度溢出，回退最大长度数
                else if (s.length > 6) {
                    // len counts how many characters of s plus six dots fit, so len - 6 keeps only
                    // the part of s that leaves room for dots.
                    var l = s.substring(0, len - 6)
                    append("${l}...")
                }
                // 如果长度溢出，回退最大长度数
                else {
                    append("${s}...")
                }
                return toString()
            }
            append(s)
        }
    }.let {
        return it.toString()
    }
}
