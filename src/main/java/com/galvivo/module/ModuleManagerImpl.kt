/*
 * Holds a list of modules and, as a lifecycle observer, on ON_DESTROY runs the onDefault hook and
 * then empties the list.
 */
package com.galvivo.module

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ModuleManagerImpl : ModuleManager, ModuleLifecycle, LifecycleObserver {

    private var modules = ArrayList<Module>()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onDefault()
        modules.clear()
    }

    companion object

}
