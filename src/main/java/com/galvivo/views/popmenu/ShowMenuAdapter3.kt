/*
 * A string menu adapter that passes each item click on to an assignable listener.
 */
package com.galvivo.views.popmenu

import android.content.Context
import android.view.View

class ShowMenuAdapter3 protected constructor() : PopMenuManager.DefaultPopMenuAdapter<String>(null as Context) {
    /**
     * This must be set before the first click.
     */
    lateinit var listener: PopMenuManager.OnItemClickListener<String>
    override fun onItemClick(view: View, item: String, position: Int) {
        listener.onItemClick(view,item,position)
    }
}
