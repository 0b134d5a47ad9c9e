/*
 * Declares a Dialog subclass that holds nothing but an empty companion object.
 */
package com.galvivo.views

import android.app.Dialog

class DialogDownloadTypeSelector protected constructor() : Dialog(null) {
    companion object
}
