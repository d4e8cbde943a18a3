/*
 * Lists media files and folders from a SortedList of MediaWrapper as list or grid cards, and
 * leaves navigation, selection and layout queries to an OnDownloadingListener. isListMode picks
 * the card layout when a holder is created; in grid mode it also gets a 16:10 thumbnail sized from
 * the listener's column width. Tapping a folder toggles its checkbox while checkboxes are shown,
 * or else asks the listener to scan that folder; tapping a file toggles it or opens it in the
 * player view. Binding fills in playback time, resolution, progress and a Glide thumbnail, then
 * sets the checkbox's visibility and state from the listener. update either replaces an existing
 * item or inserts a new one and notifies the rows affected.
 */
package com.obbevio.starplayer.fragment.download.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.rey.material.widget.CheckBox

import support.app.lib.base.common.util.TimeUtil

import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.util.AppUtils
import kr.co.tellalio.starplayer.util.BitmapUtil
import kr.co.tellalio.starplayer.util.media.MediaWrapper

class MediaListAdapter(val mContext: Context, var mVideos: SortedList<MediaWrapper>, val onDownloadingListener: OnDownloadingListener): RecyclerView.Adapter<MediaListAdapter.MediaViewHolder>() {
    /**
     * Only onCreateViewHolder reads this flag, so a change affects newly created holders; existing
     * holders keep the layout they were inflated with.
     */
    var isListMode = true

    inner class MediaViewHolder(itemView: View, internal var listmode: Boolean) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var layout_item : CardView = itemView.findViewById(R.id.layout_item)
        val chk_select :CheckBox = itemView.findViewById(R.id.checkbox_select)
        var mThumbnail : ImageView= itemView.findViewById(R.id.ml_item_thumbnail)
        var ml_item_resolution : TextView = itemView.findViewById(R.id.ml_item_resolution)
        var ml_item_time : TextView= itemView.findViewById(R.id.ml_item_time)
        var ml_item_progress : ProgressBar = itemView.findViewById(R.id.ml_item_progress)
        val ml_item_title : TextView = itemView.findViewById(R.id.ml_item_title)

        /**
         * Grid thumbnails get width w and height w*10/16 with integer division, so a 320-pixel
         * column gives a 200-pixel-high image.
         */
        init {
            if (!listmode) {
                val w = onDownloadingListener.getGridColumnWidth()
                val h = (w * 10) / 16
                mThumbnail.layoutParams = LinearLayout.LayoutParams(w, h)
            }
            layout_item.setOnClickListener(this)
            chk_select.setOnClickListener(this)
        }

        /**
         * Reads adapterPosition at click time and returns quietly when it falls outside the list,
         * for example NO_POSITION (-1) during a layout change.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            val mw = getItem(position) ?: return
            // A direct tap on the checkbox has already flipped its state, so only the listener is
            // told; calling toggleCheck here would flip it a second time.
            if(v.id == R.id.checkbox_select){
                onDownloadingListener.notifyDeleteCheckChanged(chk_select.isChecked, position)
                return
            }
            if (mw.type == MediaWrapper.TYPE_DIR) {
                if (chk_select.isShown) {
                    toggleCheck(position)
                } else {
                    // the last non-empty segment of the location is the folder to scan
                    val str = mw.location
                    // Splitting on "//" and then dropping trailing empty pieces turns "a//b//"
                    // into ["a","b"], so dir is "b". A location with no "//" is kept whole.
                    val pathes = str.split("//".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val dir = pathes[pathes.size -1]

                    if (dir == null || dir.isEmpty()) {
                        return
                    }
                    // Clears this row's check and turns on the loading indicator before the
                    // listener starts scanning the folder.
                    chk_select.isChecked = false
                    if (onDownloadingListener != null) {
                        onDownloadingListener.loadingProgress(true)
                        onDownloadingListener.scanMediaItems(dir)
                    }
                }
            } else {
                if (chk_select.isShown) {
                    toggleCheck(position)
                } else {
                    onDownloadingListener.startStarplayerView(mw)
                }
            }
        }

        /**
         * Flips the checkbox in code and reports the new state with the row's position, so the
         * listener's removal set stays in step with the UI.
         */
        private fun toggleCheck(pos: Int) {
            var isCheck = chk_select.isChecked
            isCheck = !isCheck
            chk_select.isChecked = isCheck
            onDownloadingListener.notifyDeleteCheckChanged(isCheck, pos)
        }

        fun isSelectChecked() : Boolean{
            return chk_select.isChecked
        }

        fun setSelectCheck(isChecked: Boolean) {
            chk_select.setChecked(isChecked)
        }

        fun hideMediaItemUI() {
            chk_select.setVisibility(View.GONE)
        }


        fun showMediaItemUI() {
            chk_select.setVisibility(View.VISIBLE)
        }
    }



    /**
     * Returns null instead of throwing for positions outside 0 until size; onClick and
     * onBindViewHolder both rely on this.
     */
    private fun getItem(position: Int) : MediaWrapper? {
        return if (position >= 0 && position < mVideos.size()) {
            mVideos.get(position)
        } else null
    }

    /**
     * Time, resolution and progress start blank or zero, so non-media items and media of unknown
     * length end up with a hidden progress bar.
     */
    private fun bindMediaItem(viewHolder: MediaViewHolder, mw: MediaWrapper, position : Int) {
        var time = ""
        var resolution = ""
        var max = 0
        var progress = 0

        // Bind Media Info
        if (mw.isMediaFile) {
            // Both branches show "current / total" and keep progress in whole seconds. A length of
            // 125000 ms and a time of 61500 ms give max 125 and progress 61. A time that is not
            // positive shows the start position with progress 0.
            if (mw.length > 0) {
                val curtime = mw.time
                if (curtime > 0) {
                    time = String.format("%s / %s", TimeUtil.millisToString(curtime), TimeUtil.millisToString(mw.length))
                    max = (mw.length / 1000).toInt()
                    progress = (curtime / 1000).toInt()
                } else {
                    time = String.format("%s / %s", TimeUtil.millisToString(curtime), TimeUtil.millisToString(mw.length))
                    max = (mw.length / 1000).toInt()
                    progress = 0
                }
            }

            // A 1920 by 1080 item shows "1920x1080"; if either dimension is missing the label
            // stays blank.
            if (mw.width > 0 && mw.height > 0) {
                resolution = String.format("%dx%d", mw.width, mw.height)
            } else {
                resolution = ""
            }

            viewHolder.ml_item_resolution.text = resolution
            viewHolder.ml_item_time.text = time
            viewHolder.ml_item_progress.setMax(max)
            viewHolder.ml_item_progress.setProgress(progress)
        } else {
            viewHolder.ml_item_resolution.text = ""
            viewHolder.ml_item_time.text = ""
            viewHolder.ml_item_progress.setMax(0)
            viewHolder.ml_item_progress.setProgress(0)
        }

        // max stays 0 for non-media or zero-length items, so the bar is hidden but still takes up
        // its space (INVISIBLE rather than GONE).
        if (max == 0) {
            viewHolder.ml_item_progress.setVisibility(View.INVISIBLE)
        } else {
            viewHolder.ml_item_progress.setVisibility(View.VISIBLE)
        }

        // Bind Title
        viewHolder.ml_item_title.text = mw.getTitle()

        // Bind Thumb-nail Image
        val options = RequestOptions()
                .placeholder(R.drawable.ic_no_media)
                .error(R.drawable.ic_no_media)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .fitCenter()
        var url : String?
        if (mw.getType() == MediaWrapper.TYPE_VIDEO) {
            // Videos hide the resolution label and load a cached bitmap. If that bitmap is null,
            // Glide shows the no-media drawable set in the options.
            viewHolder.ml_item_resolution.setVisibility(View.GONE)
            val picture : Bitmap? = BitmapUtil.getPictureFromCache(mw)
            Glide.with(mContext)
                    .load(picture)
                    .apply(options)
                    .into(viewHolder.mThumbnail)
        } else if (mw.getType() == MediaWrapper.TYPE_DIR) {
            // Folders load a thumbnail URL stored for their absolute path and keep the resolution
            // label visible. Any other type just shows the no-media drawable.
            url = AppUtils.UserStore.getCategoryFolderThumbnailUrl(AppApplication.instance, mw.getAbsolutePath())
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(viewHolder.mThumbnail)
            viewHolder.ml_item_resolution.setVisibility(View.VISIBLE)
        } else {
            Glide.with(mContext)
                    .load(R.drawable.ic_no_media)
                    .apply(options)
                    .into(viewHolder.mThumbnail);
        }

        // The checkbox's visibility is reset on every bind from the listener's setting-layout
        // state, and onClick's isShown test reads this visibility.
        if (onDownloadingListener.isShownSettingLayout()) {
            viewHolder.showMediaItemUI()
        } else {
            viewHolder.hideMediaItemUI()
        }
        // With select-all on, every bound row is checked. Otherwise the check is restored from the
        // listener's removal set by position, which clears any state a recycled holder carried
        // over.
        if (onDownloadingListener.isAllSelectToggle()) {
            viewHolder.setSelectCheck(true)
        } else {
            viewHolder.setSelectCheck(onDownloadingListener.containRemoveItemArray(position))
        }
    }

    /**
     * Unlike update, addAll and clear call no adapter notify method themselves; SortedList reports
     * changes through its own Callback.
     */
    fun addAll(items: Collection<MediaWrapper>) {
        mVideos.addAll(items)
    }

    fun clear() {
        mVideos.clear()
    }

    /**
     * SortedList finds the item by binary search, so a match depends on its callback's ordering
     * and same-item checks.
     */
    fun contains(mw: MediaWrapper): Boolean {
        return mVideos.indexOf(mw) != SortedList.INVALID_POSITION
    }

    override fun getItemCount(): Int {
        return mVideos.size()
    }

    /**
     * An existing item is replaced in place and only its row is redrawn. For a new item, add
     * returns its sorted index and every row from there to the end is notified, so inserting at 3
     * into a list that now holds 10 refreshes rows 3 to 9.
     */
    fun update(item: MediaWrapper) {
        val index = mVideos.indexOf(item)
        if (index != SortedList.INVALID_POSITION) {
            mVideos.updateItemAt(index, item)
            notifyItemChanged(index)
        } else {
            val position = mVideos.add(item)
            notifyItemRangeChanged(position, mVideos.size() - position)
        }
    }

    /**
     * A row whose position has no item keeps whatever it last showed.
     */
    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = getItem(position);
        if(item != null){
            bindMediaItem(holder, item, position)
        }
    }

    /**
     * Each holder fixes its layout and listmode flag here, at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(if (isListMode) R.layout.download_list_card else R.layout.download_grid_card, parent, false)
        return MediaViewHolder(view, isListMode)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

}
