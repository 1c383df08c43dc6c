/*
 * Gives UserInfo a wave property stored in one file-level value shared by all instances.
 */
package com.valtemex.melody.utils.extension

import com.valtemex.melody.account.UserInfo

private var realWave: Int = 0

var UserInfo.wave: Int
    get() {
        return realWave
    }
    set(value)  {
        realWave = value
    }
