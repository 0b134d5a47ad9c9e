/*
 * Entry point that picks an engine implementation for the requested type and forwards the
 * translate call to it.
 */
package com.galvivo.module.translate

/**
 * 翻译接口
 */
object TranslateApi {

    /**
     * 翻译
     * @param engine  对应翻译引擎{TranslateEngineType}
     */
    fun translate(engine: ITranslateInterface.TranslateEngineType,from : String?, to : String?, content : String?, listener: ITranslateInterface.OnTranslateListener?){
        val implInterface = createEngine(engine)
        implInterface?.translate(engine, from, to, content, listener)
    }

    /**
     * Only GOOGLE maps to an implementation; for any other type this returns null, so translate
     * does nothing and the listener is never called.
     */
    private fun createEngine(type: ITranslateInterface.TranslateEngineType) : ITranslateInterface?{
        return when(type){
            ITranslateInterface.TranslateEngineType.GOOGLE-> GoogleTranslateImpl()
            else ->  null
        }
    }
}
