package com.galvivo.danmu.presenter;

/**
 * 更新弹幕配置的事件
 */
public class DanmuConfigUpdateEvent {
}
