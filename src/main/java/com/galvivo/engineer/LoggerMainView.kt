/*
 * Shows a scrolling log list: addLog appends entries to a buffer of at most 300, and any change to
 * the buffer, the minimum level or the filter text rebuilds the filtered list and refreshes the
 * RecyclerView in full. Each row binds one DataBean. It colors the row by level, shortens long
 * messages and highlights the filter text. The expand and format flags live on the DataBean, so a
 * row keeps its state when it is recycled. Clicks other than expand go to the attached LoggerView.
 */
package com.galvivo.engineer

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.galvivo.base.BaseLayout
import com.galvivo.base.R
import com.galvivo.utils.utils.StringUtils
import com.galvivo.views.widgets.AutoLinkTextView
import com.galvivo.views.widgets.CommonToast

class LoggerMainView(
    context: Context?, attrs: AttributeSet?
) :
    BaseLayout(context, attrs) {
    private val adapter =
        LoggerAdapter()

    /**
     * Every entry received, oldest first, capped at 300 by addLog; filteredData is the subset the
     * adapter shows, rebuilt from this list on every change.
     */
    private val allData: MutableList<DataBean> = ArrayList()
    private val filteredData: MutableList<DataBean> = ArrayList()
    private var loggerView: LoggerView? = null

    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private var jsonParser: JsonParser? = JsonParser()

    /**
     * Entries with a level below this are hidden; levels 0 to 4 map to V, D, I, W and E in bind.
     */
    private var minLevel = 0
    @JvmField
    var filterText: String? = null

    override fun getLayoutId(): Int {
        return R.layout.logger_main_view
    }

    override fun initView(view: View) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With no item animator, the full notifyDataSetChanged after each log line redraws rows
        // without animating them.
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    fun setLoggerView(loggerView: LoggerView?) {
        this.loggerView = loggerView
    }

    @Synchronized
    fun setLevel(level: Int) {
        minLevel = level
        applyFilter()
    }

    fun setFilterText(text: String?) {
        filterText = text
        applyFilter()
    }

    /**
     * Rebuilds the visible list from scratch. It keeps entries at or above minLevel and, when
     * filterText is not empty, only those whose message, a space and the tag contain it, matched
     * case-sensitively. For example, filterText "net" with minLevel 3 keeps a W entry tagged "net"
     * but drops a D entry with the same tag.
     */
    private fun applyFilter() {
        filteredData.clear()
        filteredData.addAll(allData.asSequence()
            .filter { item: DataBean -> item.level >= minLevel }
            .filter { item: DataBean ->
                if (!TextUtils.isEmpty(
                        filterText
                    )
                ) (item.message + " " + item.tag).contains(
                    filterText!!
                ) else true
            }
            .toList())
        adapter.notifyDataSetChanged()
    }

    @Synchronized
    fun addLog(logger: DataBean) {
        allData.add(logger)
        // Keep only the newest 300 entries
        if (allData.size > 300) {
            // Each call adds exactly one entry, so dropping the single oldest one holds the size
            // at 300.
            allData.removeAt(0)
        }
        applyFilter()
        // Jumps to the newest visible entry after each add.
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(filteredData.size - 1)
    }

    @Synchronized
    fun clearLogs() {
        allData.clear()
        applyFilter()
    }

    inner class LoggerAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.logger_main_view_item, null
            )
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(filteredData[position])
        }

        override fun getItemCount(): Int {
            return filteredData.size
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OnClickListener,
        OnLongClickListener {
        private val messageView: AutoLinkTextView = itemView.findViewById(R.id.tv_msg)
        private val tagView: TextView = itemView.findViewById(R.id.tv_tag)
        private val layoutContent: View = itemView.findViewById(R.id.layout_content)
        private val expandButton: TextView = itemView.findViewById(R.id.tv_btn_expand)
        private var currentData: DataBean? = null

        init {
            messageView.movementMethod = LinkMovementMethod.getInstance()
            expandButton.setOnClickListener(this)
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        fun bind(dataBean: DataBean) {
            currentData = dataBean
            var levelText = ""
            // Levels outside 0 to 4 get an empty prefix and keep whatever text color the recycled
            // view already had.
            when (dataBean.level) {
                0 -> {
                    levelText = "V"
                    messageView.setTextColor(-0xd5d3cd)
                }
                1 -> {
                    levelText = "D"
                    messageView.setTextColor(Color.BLACK)
                }
                2 -> {
                    levelText = "I"
                    messageView.setTextColor(-0xbbbbbc)
                }
                3 -> {
                    levelText = "W"
                    messageView.setTextColor(-0x355ff)
                }
                4 -> {
                    levelText = "E"
                    messageView.setTextColor(-0x210000)
                }
            }
            if (dataBean.tag == null) {
                dataBean.tag = ""
            }
            tagView.text = "$levelText:" + dataBean.tag
            // A formatted entry is always shown in full, never shortened.
            if (dataBean.isFormatted) {
                dataBean.isExpanded = true
            }
            if (dataBean.isExpanded) {
                var calcContent = dataBean.message
                if (dataBean.isFormatted) {
                    calcContent = formatMessage(dataBean.message!!)
                }
                messageView.text = calcContent
                expandButton.visibility = GONE
            } else {
                var calcContent = dataBean.message!!
                // Long messages are truncated until expanded
                if (calcContent.length > 500) {
                    // An 800-character message shows its first 499 characters plus the expand
                    // button; tapping it sets isExpanded and rebinds.
                    calcContent = calcContent.substring(0, 499)
                    expandButton.visibility = VISIBLE
                } else {
                    expandButton.visibility = GONE
                }
                messageView.text = calcContent
            }
            // 搜索高亮处理
            if (!TextUtils.isEmpty(filterText)) {
                // Error rows (level 4) get a blue highlight, all other rows red.
                if (dataBean.level == 4) {
                    StringUtils.highlightKeyword(messageView, filterText, Color.BLUE)
                } else {
                    StringUtils.highlightKeyword(messageView, filterText, Color.RED)
                }
            }
        }

        /**
         * Copies the whole message of the bound entry, not the shortened text, and confirms with a
         * toast.
         */
        fun copyToClipboard() {
            val color =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            color.text = currentData?.message
            CommonToast.showToast("已复制到剪贴板")
        }

        /**
         * showFormatted, expand and resetState change flags on the bound DataBean and then rebind,
         * so the change is still there when the row is recycled and bound again.
         */
        fun showFormatted() {
            currentData?.isFormatted = true
            bind(currentData!!)
        }

        fun expand() {
            currentData?.isExpanded = true
            bind(currentData!!)
        }

        /**
         * The expand button expands the row in place; any other click on the row goes to the
         * attached LoggerView, if there is one.
         */
        override fun onClick(v: View) {
            if (v.id == R.id.tv_btn_expand) {
                expand()
                return
            }
            loggerView?.onItemClick(this)
        }

        override fun onLongClick(v: View): Boolean {
            // A long click uses the same LoggerView handler; its result says whether the event was
            // consumed, and it is false when no LoggerView is set.
            return loggerView?.onItemClick(this) ?: false
        }

        /**
         * Clears both flags, so the row goes back to the shortened, unformatted view.
         */
        fun resetState() {
            currentData?.isExpanded = false
            currentData?.isFormatted = false
            bind(currentData!!)
        }
    }

    // Pretty-prints the JSON part of a message, leaving the text around it in place
    private fun formatMessage(message: String): String {
        var message = message
        // Any failure, such as text between the braces that is not valid JSON or a '}' only before
        // the first '{', is caught and the message is returned unchanged.
        try {
            if (message.contains("{") && message.contains("}")) {
                // The JSON span runs from the first '{' to the last '}', so "resp {"a":1} ok"
                // gives three lines: the text before, the pretty-printed object and the text
                // after.
                val jsonMatcher =
                    message.substring(message.indexOf("{"), message.lastIndexOf("}") + 1)
                val jsonObj = gson.toJson(jsonParser!!.parse(jsonMatcher))
                message = """
                    ${message.substring(0, message.indexOf("{"))}
                    $jsonObj
                    ${message.substring(message.lastIndexOf("}") + 1)}
                    """.trimIndent()
            }
        } catch (ignore: Exception) {
        }
        return message
    }

    /**
     * One log entry; isExpanded and isFormatted are display state that the row holder sets and
     * that stays with the entry.
     */
    class DataBean {
        @JvmField
        var level = 0
        @JvmField
        var message: String? = null
        @JvmField
        var tag: String? = null
        var isExpanded = false
        var isFormatted = false
    }
}
