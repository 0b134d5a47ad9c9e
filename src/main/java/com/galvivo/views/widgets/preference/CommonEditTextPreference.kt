/*
 * An EditTextPreference that uses its own row and dialog layouts and, each time its row is bound,
 * copies the preference's title, dialog message and current text into the matching text views. The
 * layouts are assigned in init so they are in place before any view is inflated, and the view
 * fields are replaced on every bind.
 */
package com.galvivo.views.widgets.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.galvivo.views.R
import com.takisoft.preferencex.EditTextPreference

class CommonEditTextPreference  constructor(context: Context?, attrs: AttributeSet?) :
    EditTextPreference(context, attrs) {
    init {
        layoutResource = R.layout.pref_default_edit_text
        dialogLayoutResource = R.layout.pref_default_dialog
    }

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var editTextView: TextView? = null
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // Each lookup yields null when the bound layout lacks that id, and the safe calls then
        // leave that view untouched.
        titleView = holder?.findViewById(R.id.tv_title) as TextView?
        messageView = holder?.findViewById(R.id.tv_msg) as TextView?
        editTextView = holder?.findViewById(R.id.edit_text) as TextView?
        titleView?.text = title
        messageView?.text = dialogMessage
        editTextView?.text = text
    }

    override fun onPrepareForRemoval() {
        super.onPrepareForRemoval()

    }
}
