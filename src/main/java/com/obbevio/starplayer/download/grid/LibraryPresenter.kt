/*
 * Shows the media files found under scanned folders as a download list. MediaLibraryModel scans a
 * location and calls back into updateList. updateList refills the MediaListController's adapter,
 * applies modification times, redraws the MediaView and queues thumbnail jobs. initMediaLibrary
 * and attachView must both run before most other calls, because the model, view and controller are
 * lateinit. A play request either goes straight to the view or replaces the media the playback
 * service holds. A one-second timer polls isPossibleSetting and calls view.timerRun the first time
 * it returns false.
 */
package com.obbevio.starplayer.download.grid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.fragment.download.adapter.MediaListAdapter
import com.obbevio.starplayer.media.control.MediaListController
import java.util.Timer
import java.util.TimerTask
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler
import kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeRunnable
import com.liulishuo.filedownloader.FileDownloadLists
import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove
import kr.co.tellalio.starplayer.model.MediaLibraryModel
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense
import kr.co.tellalio.starplayer.services.PlaybackService
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.OnMediaLibrary
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.util.media.Thumbnailer
import kr.co.tellalio.starplayer.view.activity.BaseView

class LibraryPresenter(context: Context): MediaPresenter, OnMediaLibrary, OnDownloadingListener
{

    /**
     * 등록된 경로들에 있는 미디어 파일 리스트 추출에 사용하는 멤버변수
     */
    private lateinit var mediaLibraryModel: MediaLibraryModel
    /**
     * 등록된 경로들에 있는 미디어 파일 리스트를 화면에 표시하기 위한 view. 여기서는 view라는 하나의 레퍼런스 변수를 사용한다.
     */
    private lateinit var view: MediaView
    /**
     *  다운로드된 파일 리스트를 화면에 표시하기 위해 사용하는 Model. 다운로드된 파일 리스트 제공과 이벤트 처리
     */
    private lateinit var downloadListModel: MediaListController

    // updateList casts this to Activity, so it must be an Activity by then.
    private var context: Context

    // One instance per presenter: its jobs are cleared and restarted on each scan, and stopped on
    // pause or before playback.
    private val thumbnailer: Thumbnailer

    // Null means no polling timer is running. startPossibleSettingTimer only creates one while
    // this is null, so at most one runs at a time.
    private var timer: Timer? = null
    private lateinit var timerTask: TimerTask

    init{
        this.context = context

        thumbnailer = Thumbnailer()
    }

    override fun attachView(view: BaseView) {
        // A BaseView that is not a MediaView throws ClassCastException.
        this.view = checkNotNull(view) as MediaView
        // The controller is created here, so adapter, removal and onResume calls depend on
        // attachView having run.
        downloadListModel = MediaListController(context, this)
        this.view.setAdapter(downloadListModel.getmDownloadListAdapter())

    }

    override fun onBackPressed() {

    }

    /**
     * 미디어 라이브러리에서 얻은 modification time들을
     * 다운로드 파일 리스트 model에 설정함
     */
    override fun setTimes(){

        // Times are forwarded only when the model has them; otherwise the controller keeps
        // whatever it was given before.
        if (mediaLibraryModel.getTiems() != null) {
            val lTimes = mediaLibraryModel.getTiems()
            downloadListModel.setTimes(lTimes)
        }
    }

    /** Media lists를 갱신함 */
    override fun onRefresh() {

        mediaLibraryModel.onRefresh()
    }

    /**
     *  미디어 삭제가 끝나면 다운로드 파일 리스트에서 제거하고 1초 후 미디어 목록을 다시 스캔한다.
     */
    override fun onSuccessMediaDelete(name: String?, mediaWrapper: MutableList<MediaWrapper>) {

        // The controller is told only when at least one wrapper was deleted. The rescan below is
        // scheduled either way.
        if (mediaWrapper.size > 0) {
            downloadListModel.onSuccessMediaDelete(mediaWrapper)
        }

        // Bound to the main looper, so the rescan runs on the UI thread 1000 ms later, whatever
        // thread delivered the callback.
        val handler: Handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {

            override fun run() {
                mediaLibraryModel.scanMediaItems(true)
            }
        }, 1000)
    }


    override fun prevScanLocation(): Boolean {
        return mediaLibraryModel.prevScanLocation()
    }

    override fun updateList(items: ArrayList<MediaWrapper>?, scanned: ArrayList<MediaWrapper>?) {

        // Both lists are needed: items replaces the adapter contents and scanned feeds thumbnail
        // jobs. If either is null, the list is emptied instead.
        if (items != null && scanned != null) {

            // Posted to the model's handler so that clear, addAll, setTimes and display run in
            // this order on that handler's thread. setTimes comes after addAll so the times apply
            // to the new items.
            mediaLibraryModel.mHandler.post(object: Runnable{
                override fun run() {
                    getDownloadListAdapter().clear()
                    getDownloadListAdapter().addAll(items)

                    setTimes()

                    view.display()
                }
            })


            // Pending jobs from the previous scan are dropped and the thumbnailer is restarted
            // with the model. Then only entries that are media files are queued. An empty scanned
            // list leaves the thumbnailer as it was.
            if (thumbnailer != null && !scanned.isEmpty()) {
                thumbnailer.clearJobs()
                thumbnailer.start(mediaLibraryModel)
                for (mw in scanned)
                    if (mw.isMediaFile()) {
                        thumbnailer.addJob(mw)
                    }
            }
        } else {
            // Runs on the calling thread. When the current location is not the root, the model is
            // also sent back one location.
            getDownloadListAdapter().clear()
            view.display()

            if (!isNowRootLocation())
                doPrevLocation()
        }
        (context as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                view.displayCurrentLocationTitle()
                view.stopRefresh()
                view.loadingProgress(false)
            }
        })

    }

    /**
     * Media Library model을 생성함
     */
    override fun initMediaLibrary() {
        mediaLibraryModel = MediaLibraryModel(context, this)
    }

    override fun getDownloadListAdapter(): MediaListAdapter {
        return downloadListModel.getmDownloadListAdapter()
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    // A null type falls back to removal by position alone.
    override fun removeItem(type: ScmsItemRemove.eREMOVE_TYPE?, position: Int) {
        if (type != null) {
            downloadListModel.removeItem(type, position)
        } else {
            downloadListModel.removeItem(position)
        }
    }

    override fun startStarplayerView(item: MediaWrapper?, license: ResultLicense?) {

    }

    /**
     * 현재 Play 중이 아닐 경우에만 Play 시켜줌
     *
     * Player Service가 살아 있고 Popup Manager가 있을 경우: 현재 Play 중인 Media와 대상 Media Wrapper의 origin url을 비교하여 처리.
     * 그 외의 경우: 곧바로 재생 화면 띄움.
     *
     * @param item
     */
    override fun startStarplayerView(item: MediaWrapper) {

        // Pending thumbnail work is stopped so it does not run alongside playback start.
        if(thumbnailer.getJobsCount() > 0){
            thumbnailer.stop()
        }

        // The progress indicator is shown now and hidden 3000 ms later by the handler below,
        // whichever path is taken.
        loadingProgress(true)
        // The media is replaced only when the service is running and a popup manager exists;
        // otherwise the view plays the item directly.
        if (AppHelper.isServiceRunning(context, PlaybackService::class.java) && I.P.mPopupManager != null) {
            //Service 가 Live 상태일 경우에만 처리. 두번은 불필요한 절차가 진행될 수 있다.
            replaceCurrentMedia(item)
        }
        else {
            view.playMediaContent(item)
        }

        // Handler() binds to the calling thread's looper, so this method must be called from a
        // thread that has one.
        val handler: Handler = Handler()
        handler.postDelayed(object : Runnable{
            override fun run() {
                loadingProgress(false)
            }
        }, 3000)
    }

    /**
     * View의 grid column 너비를 반환
     * @return grid column width
     */
    override fun getGridColumnWidth(): Int {
        return view.getGridColumnWidth()
    }

    /**
     * View의 전체 선택 toggle 상태를 반환
     */
    override fun isAllSelectToggle(): Boolean {
        return view.isAllSelectToggle()
    }

    /**
     * Delete category item 으로 지정되었을 때 화면 갱신
     */
    override fun notifyDeleteCheckChanged(isChecked: Boolean, position: Int) {
        view.notifyDeleteCheckChanged(isChecked, position)
    }

    override fun getmArrayRemoveItemPositions(): ArrayList<Int> {
        return view.getmArrayRemoveItemPositions()
    }

    override fun containRemoveItemArray(position: Int): Boolean {
        return view.containRemoveItemArray(position)
    }

    override fun isShownSettingLayout(): Boolean {
        return view.isShownSettingLayout()
    }

    override fun showSettingLayout(visible: Boolean) {
        view.showSettingLayout(visible)
    }

    override fun doPrevLocation() {
        mediaLibraryModel.doPrevLocation()
    }

    override fun updateItem(item: MediaWrapper) {
        downloadListModel.getmDownloadListAdapter().update(item)
    }

    override fun scanMediaItems() {
        mediaLibraryModel.scanMediaItems(true)
    }

    override fun scanMediaItems(location: String?) {
        mediaLibraryModel.scanMediaItems(location)
    }

    override fun onResume() {
        // The no-media view is shown only when the controller's video list exists and has size 0.
        // A null or non-empty list hides it.
        if (downloadListModel.getmVideos() != null) {
            if (downloadListModel.getmVideos().size() == 0) {
                view.viewNomediaVisible(View.VISIBLE)
            } else {
                view.viewNomediaVisible(View.GONE)
            }
        } else {
            view.viewNomediaVisible(View.GONE)
        }
        setTimes()
        mediaLibraryModel.onResume()
    }

    override fun onPause() {
        // The polling timer is not restarted in onResume; a later startPossibleSettingTimer call
        // is needed.
        thumbnailer.stop()
        stopPossibleSettingTimer()
    }

    override fun onDestroy() {

    }

    override fun isNowRootLocation(): Boolean {
        return mediaLibraryModel.isNowRootLocation()
    }

    override fun getDisplayScanLocation(): String {
        return mediaLibraryModel.displayScanLocation
    }

    override fun setItemToUpdate(item: MediaWrapper) {
        // Only items already in the adapter are sent, as message what 0 with the item as obj, to
        // the model's handler.
        if (getDownloadListAdapter().contains(item)) {
            mediaLibraryModel.mHandler.sendMessage(mediaLibraryModel.mHandler.obtainMessage(0, item))
        }
    }

    override fun successDeleteFile(list: MutableList<MediaWrapper>?) {
        mediaLibraryModel.successDeleteFile(list)
    }

    override fun successDeleteCategory(list: MutableList<MediaWrapper>?, isClearAll: Boolean) {
        mediaLibraryModel.successDeleteCategory(list, isClearAll)
    }

    override fun listClear() {
        getDownloadListAdapter().clear()
    }

    override fun loadingProgress(show: Boolean): Boolean {
        return view.loadingProgress(show)
    }

    private fun replaceCurrentMedia(item: MediaWrapper){
        // Origin URLs are compared ignoring case. On a match, the current playback continues
        // untouched. Otherwise the popup is closed and the service stopped before the view plays
        // the item.
        if (I.P.mPopupManager.getService().getCurrentMediaWrapper().getOriginUrl() != null && I.P.mPopupManager.getService().getCurrentMediaWrapper().getOriginUrl().equals(item.getOriginUrl(), true)){
            //현재 Playing 중인 Media 와 origin url 이 동일하다면 아무 action 을 취하지 않는다.
        }
        else {
            I.P.mPopupManager.popupClose()
            context.stopService(Intent(context, PlaybackService::class.java))
            view.playMediaContent(item)

        }
    }

    override fun startPossibleSettingTimer(){
        if (timer == null) {
            timer = Timer()
            // Runs on the Timer's background thread every 1000 ms after a 1000 ms delay. The first
            // time isPossibleSetting is false, it posts view.timerRun to the main looper 1 ms
            // later and cancels the timer, so timerRun fires at most once per start.
            timerTask = object : TimerTask() {
                override fun run() {
                    if (!isPossibleSetting()) {

                        SafeHandler(Looper.getMainLooper())
                            .postDelayedSafe(javaClass, object : SafeRunnable {
                                override fun Run() {
                                    view.timerRun()
                                }
                            }, 1)

                        stopPossibleSettingTimer()
                    }
                }

            }
            if (timer != null)
                timer!!.schedule(timerTask, 1000, 1000)
        }
    }

    // cancel stops future runs, and resetting to null lets startPossibleSettingTimer create a new
    // timer.
    override fun stopPossibleSettingTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    // True only when the model allows it, FileDownloadLists is empty and no thumbnail jobs remain.
    // The first failing check returns false.
    override fun isPossibleSetting(): Boolean {
        if (thumbnailer == null)
            return false
        if (!mediaLibraryModel.isPossibleSetting())
            return false

        if (FileDownloadLists.isEmpty() == false) {
            return false
        }

        if (thumbnailer.getJobsCount() > 0)
            return false
        return true
    }
}
