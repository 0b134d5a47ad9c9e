/*
 * Empty interface in the filter package; it declares no methods.
 */
package com.galvivo.views.filter;

public interface OnExpandMenuListener{

}
