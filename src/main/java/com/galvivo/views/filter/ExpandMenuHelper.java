/*
 * Declares an empty class with no fields or methods.
 */
package com.galvivo.views.filter;

public class ExpandMenuHelper {

}
