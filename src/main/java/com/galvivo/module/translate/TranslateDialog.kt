/*
 * Dialog that shows a source text and its machine translation. The layout is set when the dialog
 * is constructed. Calling setSourceText fills the source view and starts a translation from "auto"
 * to the device language, using the engine that getEngineType returns. A successful result is
 * posted to the UI thread and then either shown or ends the dialog, depending on the engine's
 * supportApi flag. Failures are ignored, so the translation view keeps whatever it held before.
 */
package com.galvivo.module.translate

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.widget.TextView

import com.galvivo.adv.R
import com.galvivo.module.translate.ITranslateInterface.TranslateEngineType
import com.galvivo.utils.system.CommonUtils
import com.galvivo.utils.thread.UIHandlerUtils

/**
 * 翻译
 */
open class TranslateDialog(context: Context) : Dialog(context, R.style.base_dialog) {

    private var sourceText : String? = null
    init {
        // The content view is set at construction, so the findViewById lookups in setupViews can
        // find the views.
        setContentView(com.galvivo.bird.R.layout.translate_activity)
    }
    private fun setupViews(){
        val type = getEngineType()
        findViewById<TextView>(com.galvivo.bird.R.id.tv_untranslate)?.text  = sourceText ?: ""
        findViewById<TextView>(com.galvivo.bird.R.id.tv_translate)?.movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<TextView>(com.galvivo.bird.R.id.tv_btn_confirm)?.setOnClickListener {
            dismiss()
        }
        // A code like "zh_CN" turns into "zh-CN"; the hyphen is kept.
        val languageCode = CommonUtils.getLanguageCode(context).replace("_", "-")
        TranslateApi.translate(type, "auto", languageCode, sourceText, object : ITranslateInterface.OnTranslateListener{
            override fun onTranslateSuccess(engine: TranslateEngineType, from: String?, to: String?, result: String) {
                // The success callback can arrive on a network thread, so the view update is
                // posted to the UI handler.
                UIHandlerUtils.getInstance().post{
                    showResult(engine, from, to, result)
                }
            }

            // 翻译失败时不做处理
            override fun onTranslateFailure(e: Exception?) {}
        })
    }

    /**
     * Each call starts a new translation request, and the call returns the dialog so it can be
     * chained before show.
     */
    fun setSourceText(text: String?) : TranslateDialog{
        sourceText = text
        setupViews()
        return this
    }

private fun showResult(type: TranslateEngineType, from: String?, to: String?, result: String){
        // A true supportApi displays the result; any other engine type closes the dialog, and the
        // result is not used.
        if(type.supportApi)
            findViewById<TextView>(com.galvivo.bird.R.id.tv_translate)?.text = result
        else
            dismissDialog(result)
}

    private fun dismissDialog(result: String?) {
        dismiss()
    }

    /**
     * Subclasses override this to choose the engine; the base class returns GOOGLE.
     */
    open fun getEngineType() : TranslateEngineType
    {
        return TranslateEngineType.GOOGLE
    }


}
