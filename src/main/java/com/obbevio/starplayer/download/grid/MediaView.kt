package com.obbevio.starplayer.download.grid

import com.obbevio.starplayer.fragment.download.adapter.MediaListAdapter
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.view.activity.BaseView

/**
 * Declares the view contract for a media list; because it extends BaseView, an implementation can
 * be handed to MediaPresenter.attachView, and it takes display toggles, an adapter, selection
 * queries and MediaWrapper playback requests.
 */
interface MediaView : BaseView {
    fun viewNomediaVisible(visibility: Int)
    fun clearDisplay(isClear: Boolean)
    fun isAllSelectToggle():Boolean
    fun isShownSettingLayout():Boolean
    fun  showSettingLayout(isShown : Boolean)
    fun setAdapter(downloadListAdapter : MediaListAdapter)
    fun notifyDeleteCheckChanged(isChecked: Boolean, position: Int)
    fun displayCurrentLocationTitle()
    fun stopRefresh()
    fun display()
    fun timerRun()
    fun playMediaContent(mediaWrapper: MediaWrapper)
    fun getGridColumnWidth(): Int
    /**
     * The return type is an ArrayList, so a caller receives a list it can change rather than a
     * read-only one.
     */
    fun getmArrayRemoveItemPositions(): ArrayList<Int>
    fun containRemoveItemArray(position: Int):Boolean
    /**
     * 로딩상태 표시원
     */
    fun loadingProgress(isShown: Boolean):Boolean
}
