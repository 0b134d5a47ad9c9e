/*
 * Module lifecycle hook whose single callback does nothing by default, so implementers may
 * override it.
 */
package com.galvivo.module

interface ModuleLifecycle {

    fun onDefault() = Unit

}
