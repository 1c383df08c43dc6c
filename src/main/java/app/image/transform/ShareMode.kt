/*
 * Defines two integer share-mode constants: SHARE_MODE_ROOM is 0 and SHARE_MODE_URL is 1.
 */
package app.image.transform

const val SHARE_MODE_ROOM = 0
const val SHARE_MODE_URL = 1
