/*
 * Integer codes that select which purpose a VerifyCodeDialog is shown for.
 */
package app.dialog

val TYPE_HANDUP = 1

val TYPE_CREATE_ROOM = 0
