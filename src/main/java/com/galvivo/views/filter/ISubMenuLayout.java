/*
 * Declares ISubMenuLayout, an interface with no members.
 */
package com.galvivo.views.filter;

public interface ISubMenuLayout {
}
