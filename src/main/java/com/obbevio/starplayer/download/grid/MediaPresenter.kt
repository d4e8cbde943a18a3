package com.obbevio.starplayer.download.grid

import com.obbevio.starplayer.fragment.download.adapter.MediaListAdapter
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove
import kr.co.tellalio.starplayer.view.activity.BasePresenter
import kr.co.tellalio.starplayer.view.activity.BaseView

/**
 * Declares the presenter contract for a media list, extending BasePresenter and taking any
 * BaseView through attachView; it covers scanning, moving back through scan locations, a settings
 * timer, item removal and access to the adapter.
 */
interface MediaPresenter : BasePresenter {

    fun onRefresh()
    fun attachView(view : BaseView)

    fun prevScanLocation():Boolean
    fun doPrevLocation()
    fun initMediaLibrary()
    fun scanMediaItems()

    fun setTimes()
    fun startPossibleSettingTimer()

    fun stopPossibleSettingTimer()

    /**
     * The removal type is nullable, so callers may pass no type along with the item position.
     */
    fun removeItem(type: ScmsItemRemove.eREMOVE_TYPE?,position : Int)

    fun getDownloadListAdapter() : MediaListAdapter?
    fun isNowRootLocation(): Boolean
    fun isPossibleSetting() : Boolean
    fun  getDisplayScanLocation() : String
}
