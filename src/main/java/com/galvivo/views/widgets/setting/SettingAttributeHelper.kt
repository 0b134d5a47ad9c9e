/*
 * Reads one setting's configuration from the Setting styleable attributes of an XML tag into
 * properties that only this class can assign. Until readAttributes runs, every property keeps its
 * initial value. That method requires settingKey, reads the other attributes, takes
 * android:inputType straight from the raw attribute set, recycles the typed array and then turns
 * the value array into an ordered key-to-value map.
 */
package com.galvivo.views.widgets.setting

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.galvivo.views.R

class SettingAttributeHelper() {
    var key: String = "default_key"
        private set

    var defaultValue: String? = null

    var dialogTitle: String? = null
        private set

    private var valueArray: Array<CharSequence>? = null

    var maxValue: Float? = null
        private set
    var minValue: Float? = null
        private set

    var isMultiSelect: Boolean = false
        private set

    var description: String? = null
        private set
    var title: String? = null
        private set

    var scale: Float = 1.0f
        private set

    var dialogDescription: String? = null
        private set


    var inputType: Int = InputType.TYPE_CLASS_TEXT
        private set

    /**
     * Keeps entries in value-array order, and a second read adds to the existing map.
     */
    var valueMap: MutableMap<String, String>? = LinkedHashMap<String, String>()
        private set

    @Throws(Exception::class)
    fun readAttributes(context: Context?, set: AttributeSet?) {
        // With no attribute set, the key stays "default_key".
        if (set == null) return
        val typedArray = context?.obtainStyledAttributes(set, R.styleable.Setting)
        // A missing settingKey throws before any property changes; a null context gives a null
        // typedArray, so this also throws.
        if (typedArray?.getString(R.styleable.Setting_settingKey) == null) {
            throw Exception("settingKey 必须设置！！")
        }
        key = typedArray?.getString(R.styleable.Setting_settingKey)!!
        defaultValue = typedArray?.getString(R.styleable.Setting_settingDefValue)
        valueArray = typedArray?.getTextArray(R.styleable.Setting_settingValueArray)
        title = typedArray?.getString(R.styleable.Setting_settingTitle)
        scale = typedArray?.getFloat(R.styleable.Setting_settingScale, 1f) ?: 1f
        description = typedArray?.getString(R.styleable.Setting_settingDes)
        dialogTitle = typedArray?.getString(R.styleable.Setting_settingDialogTitle)
        dialogDescription = typedArray?.getString(R.styleable.Setting_settingDialogDes)
        maxValue = typedArray?.getFloat(R.styleable.Setting_settingMaxValue, 0f)
        minValue = typedArray?.getFloat(R.styleable.Setting_settingMinValue, 1f)
        isMultiSelect = typedArray?.getBoolean(R.styleable.Setting_settingMultiSelect, false) ?: false
        // Read under the android namespace rather than the styleable, with plain text as the
        // default.
        inputType = set.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android",
            "inputType", InputType.TYPE_CLASS_TEXT
        )
        typedArray?.recycle()
        parseValueArray(valueArray)
    }

    // Each entry is "key|value"; an entry without '|' uses itself as both key and value
    private fun parseValueArray(array: Array<CharSequence>?) {
        if (array == null) return
        for (item in array) {
            // For example, "a|b" maps a to b, "c" maps c to c, and "x|y|z" keeps only y; a
            // repeated key takes the later value but keeps its first position.
            val vs = item.split("|")
            val key = vs[0]
            var value = vs[0]
            if (vs.size > 1) {
                value = vs[1]
            }
            valueMap?.put(key, value)
        }
    }
}
