package app.verify.dialog

import com.valtemex.melody.utils.KVPrefs

/**
 * 最新的主播协议版本号，确认协议时随请求一起提交。
 */
object AgreementStore {
    private const val KEY_AGREEMENT_VERSION = "agreement_version"

    fun getVersion(): String? = KVPrefs.getString(KEY_AGREEMENT_VERSION, null)

    /** A null version (nothing came back) clears the stored one. */
    fun saveAgreementVersion(version: String?) {
        KVPrefs.putString(KEY_AGREEMENT_VERSION, version)
    }
}
