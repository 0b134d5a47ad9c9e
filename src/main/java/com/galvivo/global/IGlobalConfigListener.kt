package com.galvivo.global

/**
 * 监听全局配置变化通知
 */
interface IGlobalConfigListener {

    // 配置变化
    fun onConfigChanged(configModel: GlobalConfigModel)

    // 配置被清空
    fun onConfigCleared()

}
