/*
 * Shows download entries as RecyclerView rows whose download, cancel and delete buttons go through
 * a per-holder DownloadActions to the DownloadActionListener given at construction. addAllItem
 * swaps in the whole list and redraws it. Each bind copies the title, category, progress and size
 * strings from a DownloadModel and refreshes the position the holder's click handler uses. Start
 * and delete are refused with a toast while any TasksManager task is pending or in progress. Start
 * and cancel set the model's isDownload flag before a full redraw.
 */
package com.obbevio.starplayer.fragment.download.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.liulishuo.filedownloader.model.FileDownloadStatus

import com.obbevio.starplayer.R
import com.obbevio.starplayer.callback.DownloadActionListener

import support.lib.player.common.core.download.DownloadModel

import kr.co.tellalio.filedownloader.manager.TasksManager

class DownloadListAdapter(private val context: Context, onDownloadIngList: DownloadActionListener): RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder>() {
    /**
     * addAllItem replaces this list as a whole and nothing changes it in place, so the item count,
     * the bindings and the button actions all read the same list until the next call.
     */
    private var downloadItems : List<DownloadModel> = ArrayList()
    private val downloadListener : DownloadActionListener? = onDownloadIngList

    /**
     * Holds the row's views and the position from the last setPosition call; onClick passes that
     * stored position, not adapterPosition, so it is only as current as the last bind.
     */
    inner class DownloadViewHolder(itemView:View, context: Context, private var position: Int, private val checkListener: CheckChangeListener, private val actions: DownloadActions) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val checkBox : CheckBox = itemView.findViewById(R.id.downlaod_list_item_checkbox)
        val titleView : TextView = itemView.findViewById(R.id.download_list_item_text)
        val titleSubView : TextView = itemView.findViewById(R.id.download_list_item_text_sub)
        val progressBarView :ProgressBar = itemView.findViewById(R.id.download_list_item_progress)
        val sizeProgressView : TextView= itemView.findViewById(R.id.download_list_item_size_text_progress)
        val sizeTotalView : TextView= itemView.findViewById(R.id.download_list_item_size_text_total)
        val sizePercentView : TextView= itemView.findViewById(R.id.download_list_item_progress_percent_text)
        val btnDownload : ImageButton= itemView.findViewById(R.id.download_list_item_btn_download)
        val btnCancel : ImageButton= itemView.findViewById(R.id.download_list_item_btn_cancel)
        private val btnDelete : ImageButton = itemView.findViewById(R.id.download_list_item_btn_delete)

        init {
            btnDownload.setOnClickListener(this)
            btnCancel.setOnClickListener(this)
            btnDelete.setOnClickListener(this)
        }

        /**
         * Each of the three buttons maps to one DownloadActions call with the stored position;
         * clicks on other views do nothing.
         */
        override fun onClick(v: View) {
            when (v.id) {
                R.id.download_list_item_btn_download -> actions.startDownload(position)
                R.id.download_list_item_btn_cancel -> actions.cancelDownload(position)
                R.id.download_list_item_btn_delete -> actions.deleteDownload(position)
            }
        }

        /**
         * bindDownloadItem calls this on every bind, so a recycled holder's buttons act on the row
         * it now shows.
         */
        fun setPosition(position: Int) {
            this.position = position
            checkListener.setPosition(position)
            actions.setPosition(position)
            actions.setPosition(position)
        }

        init {
            checkBox.setOnCheckedChangeListener(checkListener)
        }

    }

    inner class DownloadActions(position: Int) {
        /**
         * Stops cancelDownload from acting on repeated taps: the first tap sets it, and a posted
         * handler clears it about one second later.
         */
        var isCancel : Boolean = false

        /**
         * Scans every task known to TasksManager. One task in progress or pending status makes
         * this false, and an empty task list makes it true.
         */
        private fun isNoTaskRunning(): Boolean {
            val tasksManager = TasksManager.getInstance()
            val tasks = tasksManager.baseDownloadTasks
            for (task in tasks) {
                val status = task.status
                if (status == FileDownloadStatus.progress || status == FileDownloadStatus.pending) {
                    return false
                }
            }
            return true
        }

        /**
         * Only the first tap within the guard window asks the listener to cancel. If the listener
         * reports success, the model is marked as not downloading and every row is redrawn. Each
         * call made while a listener exists posts its own one-second reset.
         */
        fun cancelDownload(position: Int) {
            if (downloadListener != null) {
                if (isCancel == false) {
                    isCancel = true
                    if(downloadListener.actionCancel(downloadItems[position])) {
                        downloadItems[position].isDownload = false
                        notifyDataSetChanged()
                    }
                }
                // Handler() with no argument binds to the looper of the calling thread, which is
                // the main thread that delivered the click.
                android.os.Handler().postDelayed(
                        { isCancel = false }, 1000)
            }
        }

        /**
         * Deletion goes to the listener only when no task is running. Otherwise, and also when
         * there is no listener, the user sees the "try again after stopping" toast.
         */
        fun deleteDownload(position: Int) {
            if( downloadListener != null && isNoTaskRunning()) {
                downloadListener.deleteDownload(downloadItems[position])
            }else{
                Toast.makeText(context, context.getString(R.string.downloading_try_again_after_stopping), Toast.LENGTH_LONG).show()
            }
        }

        /**
         * isDownload is set and the list redrawn before actionStart, so the row already shows the
         * started state while the listener begins the task.
         */
        fun startDownload(position: Int) {
            if (downloadListener != null && isNoTaskRunning()) {
                downloadItems[position].isDownload = true
                notifyDataSetChanged()
                downloadListener.actionStart(downloadItems[position])
            }else{
                Toast.makeText(context, context.getString(R.string.downloading_try_again_after_stopping), Toast.LENGTH_LONG).show()
            }
        }

        fun setPosition(position: Int) {
        }

    }

    fun getItem(position: Int): DownloadModel {
        return downloadItems[position];
    }

    /**
     * The position is refreshed first so the holder's buttons target this row. Progress is cut to
     * an Int for the ProgressBar, so 42.9 shows as 42.
     */
    private fun bindDownloadItem(viewHolder: DownloadViewHolder, position: Int) {
        viewHolder.setPosition(position)

        val dwmodel : DownloadModel = downloadItems[position]
        viewHolder.titleView.text = dwmodel.title
        viewHolder.titleSubView.text = dwmodel.category
        viewHolder.progressBarView.progress = dwmodel.progress.toInt()
        viewHolder.sizeProgressView.text = dwmodel.strSizeProgress
        viewHolder.sizeTotalView.text = dwmodel.strSizeTotal
        viewHolder.sizePercentView.text = dwmodel.strPercentProgress
    }

    private fun createCheckListener(position: Int): CheckChangeListener {
        return CheckChangeListener(position)
    }

    private fun createDownloadActions(position: Int): DownloadActions {
        return DownloadActions(position)
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    fun addAllItem(downloadModels: List<DownloadModel>){
        downloadItems = downloadModels
        notifyDataSetChanged();
    }

    override fun getItemCount(): Int {
        return downloadItems.size
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        bindDownloadItem(holder, position)
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView attaches the row itself. The holder
     * starts with viewType as its position, and bindDownloadItem overwrites that on the first
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.item_download_list, parent, false)
        val checkListener = createCheckListener(viewType)
        val actions = createDownloadActions(viewType)
        return DownloadViewHolder(view, this.context, viewType, checkListener, actions)
    }

    inner class CheckChangeListener(position: Int) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        }

        fun setPosition(position: Int) {
        }

    }

    /**
     * Returns the same list the adapter displays.
     */
    fun getDownloadList(): List<DownloadModel>?{
        return downloadItems
    }


}
