package com.valtemex.melody.account.group

import com.valtemex.melody.utils.KVPrefs
import kotlin.random.Random

/**
 * The experiment group of this install: a number from 0 to GROUP_COUNT - 1, drawn at random on
 * first start and kept under "group" (AccountManager.getGroup reads it), so features can be tried
 * on a share of the installs.
 */
object GroupManager {

    private const val KEY_GROUP = "group"
    private const val GROUP_COUNT = 10

    fun genRandomGroupIfNotExist() {
        if (KVPrefs.getInt(KEY_GROUP, -1) < 0) {
            KVPrefs.putInt(KEY_GROUP, Random.nextInt(GROUP_COUNT))
        }
    }
}
