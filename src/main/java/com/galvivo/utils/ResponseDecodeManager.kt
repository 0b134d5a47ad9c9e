/*
 * Decides whether API responses need decrypting and decrypts them with two AES layers, using keys
 * built lazily from the app signing signature and MaxEncryptor. The androidSecurity entry of
 * GlobalConfig switches the scheme on or off and supplies the text and link for a blocking dialog.
 * decodeResponse reads that config on first use, passes plain JSON through and decrypts everything
 * else. A decryption failure is routed to handleErrorCode(40003), which shows the dialog on the
 * main thread over the current activity. encryptQuery applies the same two layers in the opposite
 * order, and reset drops the dialog, the enabled flag and both keys so they are rebuilt on next
 * use.
 */
package com.galvivo.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.galvivo.global.GlobalConfig
import com.galvivo.net.data.SecurityConfig
import com.galvivo.utils.encrypt.AESUtl
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.thread.UIHandlerUtils
import com.galvivo.utils.utils.SignatureUtils
import com.galvivo.views.TipsDialog
import java.lang.ref.WeakReference
import java.util.Locale

object ResponseDecodeManager {
    /** Java callers reach the object as instance. */
    @JvmField
    val instance = this
    private var securityConfig: SecurityConfig? = null
    /**
     * Null means not yet read from config, which is what makes decodeResponse call
     * initSecurityConfig; reset puts it back to null.
     */
    private var securityEnabled: Boolean? = null

    private var errorDialog: TipsDialog? = null
    private var errorDialogOwner: WeakReference<Activity>? = null

    /**
     * AES验证码
     */
    private var safeCode: String? = ""

    /**
     * AES秘钥
     */
    private var secretKey: String? = null

    val isSecurityEnabled: Boolean
        get() = securityEnabled == true

    fun isSecureUrl(url: String?): Boolean {
        // The check is reversed: a url matches when it is a substring of one of the fixed paths.
        // So "api/ex/v3/security/tag/list" or "tag/list" match, but the same path with a host in
        // front does not. Null and empty urls never match, and nothing matches while security is
        // off.
        return isSecurityEnabled && url != null && !TextUtils.isEmpty(url) && ("api/ex/v3/security/tag/list".contains(
            url
        ) || "api/ex/v3/security/drama/list".contains(
            url
        ) || "api/ex/v3/security/rank/dramaList"
            .contains(url)
                || "api/ex/v3/security/drama/recommend".contains(url) ||
                "/api/ex/v3/security/videoUsableUrl".contains(url)
                )
    }

    private fun initSafeCode() {
        // safeCode is the app signature encrypted by MaxEncryptor, Base64-encoded without line
        // breaks, cut to its first 32 characters and uppercased with the root locale so it does
        // not depend on the device language. An encoding shorter than 32 characters makes
        // substring throw.
        val sign = SignatureUtils().getSignature(GlobalApp.getApplication())
        val encryptWithAes = MaxEncryptor.encryptWithAes(
            MaxEncryptor.key2,
            MaxEncryptor.key3,
            MaxEncryptor.key5,
            MaxEncryptor.key7,
            AESUtl.KEY,
            sign
        )
        safeCode =   Base64.encodeToString(encryptWithAes.toByteArray(), Base64.NO_WRAP).substring(0, 32).uppercase(Locale.ROOT)
        Log.d("ResponseDecodeManager", "safeCode initialized")
        // The second key comes from MaxEncryptor.decryptWithDefaultKeys. It is the inner layer in
        // encryptQuery and decodeData, with safeCode as the outer one.
        secretKey = MaxEncryptor
            .decryptWithDefaultKeys("QPI7gQygFNQmrF2uigIJ8xyEgjmA5FYV3tW9qjkLuusCz8trus8GdDpBt80GqAk2")
        Log.d("ResponseDecodeManager", "safeSecretKey initialized")
    }

    fun initSecurityConfig() {
        val securityConfig =
            GlobalConfig.getInstance().getConfig("config.app.androidSecurity", SecurityConfig::class.java, null) as SecurityConfig?
        this.securityConfig = securityConfig
        // A missing config counts as enabled. securityConfig then stays null, so decodeResponse
        // calls this again on every response; the key check below keeps that from rebuilding the
        // keys.
        securityEnabled = securityConfig?.isEnabled ?: true
        Log.d("ResponseDecodeManager", "initSecurityConfig: enable=$securityEnabled")
        // Keys are rebuilt only when missing, so calling this again after init reuses them. With
        // security off nothing is decoded, so no keys are built (encryptQuery/decodeData build them).
        if (securityEnabled == true && (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(secretKey))) {
            initSafeCode()
        }
    }

    fun reset() {
        errorDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // Dropping the dialog makes showErrorDialog build a new one with the current texts;
        // securityConfig itself is kept.
        errorDialog = null
        securityEnabled = null
        secretKey = null
        safeCode = null
    }

    fun handleErrorCode(statusCode: Int) {
        try {
            // Only 40003 leads to the dialog; every other status is ignored.
            if (statusCode != 40003) {
                return
            }
            val context = GlobalApp.getCurrentActivity()
            // The dialog needs a live activity and both texts from the config; if any of them is
            // missing, nothing is shown.
            if (context == null || context.isDestroyed
                || securityConfig == null
                || TextUtils.isEmpty(securityConfig!!.messageText)
                || TextUtils.isEmpty(securityConfig!!.btnText)
            ) {
                Log.d("ResponseDecodeManager", "context == null : " + (context == null))
                Log.d(
                    "ResponseDecodeManager",
                    "context.isDestroyed : " + context!!.isDestroyed
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig == null : " + (securityConfig == null)
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig!!.messageText == null : " + TextUtils.isEmpty(
                        securityConfig!!.messageText
                    )
                )
                Log.d(
                    "ResponseDecodeManager",
                    "securityConfig!!.btnText == null : " + TextUtils.isEmpty(
                        securityConfig!!.btnText
                    )
                )
                return
            }
            // Posted to the UI handler because callers such as the tag list parsing in
            // PreloadManager run on a worker thread.
            UIHandlerUtils.getInstance().post {
                showErrorDialog(context)
            }
        } catch (e: Throwable) {
            // Any error while checking or posting is logged and dropped, so handleErrorCode does
            // not throw to its caller.
            Log.d("ResponseDecodeManager", "showSecurityErrorTip error ... ")
        }
    }

    fun encryptQuery(query: String?): String {
        if (TextUtils.isEmpty(query)) {
            return ""
        }
        try {
            if (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(secretKey)) {
                initSafeCode()
            }
            // Encrypts with secretKey first and wraps the result in safeCode; decodeData undoes
            // the layers in the reverse order. Empty input or any error gives "".
            return AESUtl.encrypt(secretKey, query).let {
                AESUtl.encrypt(safeCode, it)
            }
        } catch (e: Throwable) {
            Log.d("ResponseDecodeManager", "encrypt query error ... ")
            return ""
        }
    }

    private fun showErrorDialog(context: Activity) {
        // The dialog is built once and reused until the activity that built it is gone. It is not
        // cancelable and has no cancel button, so confirm, which opens jumpUrl, is the only way out.
        val owner = errorDialogOwner?.get()
        if (errorDialog == null || owner == null || owner.isDestroyed) {
            errorDialog = TipsDialog(context)
            errorDialogOwner = WeakReference(context)
            errorDialog!!.setTitleText("温馨提示")
            errorDialog!!.setContentText(securityConfig!!.messageText)
            errorDialog!!.setCancelable(false)
            errorDialog!!.setCanceledOnTouchOutside(false)
            errorDialog!!.setCancelButtonVisible(false)
            errorDialog!!.setConfirmText(securityConfig!!.btnText)
            errorDialog!!.setOnDialogClickListener { openJumpUrl(context, it) }
        }
        // A dialog that is already up is left alone, so repeated 40003 codes do not stack dialogs.
        if (errorDialog!!.isShowing) {
            Log.d(
                "ResponseDecodeManager",
                "errorDialog?.isShowing : " + (errorDialog?.isShowing == true)
            )
            return
        }
        Log.d("ResponseDecodeManager", "errorDialog show .... ")
        errorDialog!!.show()
    }

    private fun decodeData(data: String?): String {
        if (TextUtils.isEmpty(data)) {
            return ""
        }
        try {
            if (TextUtils.isEmpty(safeCode) || TextUtils.isEmpty(secretKey)) {
                initSafeCode()
            }
            return AESUtl.decrypt(secretKey, AESUtl.decrypt(safeCode, data)).also {
                Log.d("ResponseDecodeManager", "解密 result=$it")
            }
        } catch (e: Exception) {
            // A decryption failure is treated as the security error and shows the dialog; the
            // caller then gets "".
            handleErrorCode(40003)
            Log.d("ResponseDecodeManager", "解密 error=" + e.message)
        }
        return ""
    }

    private fun openJumpUrl(context: Activity, confirmed: Boolean) {
        // Opens the configured link in the activity that was captured when the dialog was built.
        CommonUtils.openUrl(context, securityConfig!!.jumpUrl)
    }

    fun decodeResponse(data: String?): String {
        // If either value is missing, the config is read again, so after reset, or while no config
        // exists, this runs first.
        if (securityEnabled == null || securityConfig == null) {
            initSecurityConfig()
        }
        // Data containing "[" or "}" is plain JSON and is returned as is
        return if (securityEnabled == false || (data != null && data.contains("[")) || (data != null && data.contains(
                "}"
            ))
        ) {
            // Example: with security on, "{\"code\":0}" contains "}" and comes back unchanged,
            // while a Base64 body without "[" or "}" goes through decodeData. With security off,
            // any data is returned and null becomes "".
            Log.d("ResponseDecodeManager", "normal data ...... ")
            data ?: ""
        } else {
            Log.d("ResponseDecodeManager", "decode data ...... ")
            decodeData(data)
        }
    }
}
