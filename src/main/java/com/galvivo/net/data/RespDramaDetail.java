/*
 * Groups three nested types that declare no fields.
 */
package com.galvivo.net.data;

public class RespDramaDetail {

    public static class CategoriesBean {

    }

    public static class TagsBean {

    }

    public static class ImagesBean {

    }
}
