package com.galvivo.third.web;

/**
 * Marks the app's web view (HiveWebView) as the controller of a browsing page.
 */
public interface IWebController {
}
