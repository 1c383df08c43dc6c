/*
 * Tests whether a string equals any element of the given array.
 */
package com.valtemex.melody.utils.extension

fun String.isOneOf(arr: Array<String>) = arr.contains(this)
