package com.valtemex.melody.im.em

/**
 * State of the chat service login started by [EmHelper.login].
 */
enum class EmLoginStatus {
    /** 登录中 */
    DOING,

    /** 登录成功 */
    DONE,

    /** 登录失败 */
    ERROR
}
