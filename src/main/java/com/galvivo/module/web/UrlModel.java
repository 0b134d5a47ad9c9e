/*
 * Plain URL-and-title pair handed to the pop layout after detection.
 */
package com.galvivo.module.web;

public class UrlModel {
    public String url;
    public String title;
}
