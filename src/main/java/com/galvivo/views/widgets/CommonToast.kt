/*
 * Kotlin object that exposes toast calls to Java as statics. Every show variant calls showToast.
 * showToast drops the message when there is no application context or the text is null or empty.
 * Called from another thread, it posts the toast to the main looper.
 */
package com.galvivo.views.widgets

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.galvivo.utils.GlobalApp

/**
 * Short toasts from any thread, shown with the application context.
 */
object CommonToast {

    /**
     * Created once and bound to the main looper, so posted toasts always run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getInstance(): CommonToast = this

    @JvmStatic
    fun showToast(message: String?) {
        // Returns silently while the application context is not yet set.
        val context = GlobalApp.appContext ?: return
        if (TextUtils.isEmpty(message)) return
        // On the main thread the toast is shown at once instead of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun show(message: String?) = showToast(message)

    @JvmStatic
    fun showText(message: String?) = showToast(message)

    @JvmStatic
    fun showMessage(message: String?) = showToast(message)

    @JvmStatic
    fun showError(message: String?) = showToast(message)

    @JvmStatic
    fun showSuccess(message: String?) = showToast(message)
}
