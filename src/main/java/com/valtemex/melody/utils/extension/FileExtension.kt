package com.valtemex.melody.utils.extension

import java.io.File

/**
 * The file name's extension without the dot, e.g. "jpg"; empty when it has none.
 */
fun File.getSuffix(): String = extension
