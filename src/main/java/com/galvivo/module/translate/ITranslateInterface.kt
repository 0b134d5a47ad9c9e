/*
 * Defines the contract for a translation engine: the engine types, the callback listener for
 * results, and a single asynchronous translate call.
 */
package com.galvivo.module.translate

interface ITranslateInterface {

    /**
     * Among the four engine types, only GOOGLE is built with supportApi set to true.
     */
    enum class TranslateEngineType(var supportApi : Boolean = false){
        GOOGLE(true),
        BING(),
        BAIDU(),
        DEEPL()
    }

    interface OnTranslateListener{
        fun onTranslateSuccess(type: TranslateEngineType,from : String?, to : String?, result : String)
        fun onTranslateFailure(e : Exception?)
    }

    fun translate(type: TranslateEngineType, from : String?, to : String?, content : String?, listener : OnTranslateListener?)
}
