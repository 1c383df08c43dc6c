/*
 * Two distinct integer type codes: 1 for image, 2 for video.
 */
package com.valtemex.melody.utils.splash

val TYPE_IMAGE: Int = 1

val TYPE_VIDEO: Int = 2
