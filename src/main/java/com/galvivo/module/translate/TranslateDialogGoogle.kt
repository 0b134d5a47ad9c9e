/*
 * Dialog variant fixed to the GOOGLE engine, with a static helper that sets the content, which
 * starts the translation, and then shows the dialog.
 */
package com.galvivo.module.translate

import android.content.Context

import com.galvivo.module.translate.ITranslateInterface.TranslateEngineType

/**
 * google翻译dialog
 */
class TranslateDialogGoogle(context: Context) : TranslateDialog(context){
    override fun getEngineType(): TranslateEngineType {
        return TranslateEngineType.GOOGLE
    }

    companion object {
        @JvmStatic
        fun showDialog(context: Context, content: String) {
        // The source text is set before show, so the request is already running when the dialog
        // appears.
        TranslateDialogGoogle(context).apply {
            setSourceText(content)
        }.let {
            it.show()
        }
    }
    }
}
