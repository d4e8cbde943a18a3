/*
 * Sets up process-wide state when the app starts and keeps it for the rest of the process.
 * onCreate first stores the application in the companion instance. It then builds a background
 * thread pool, the HTTP response cache, the popup context, the file downloader, and the storage
 * and preference listeners, and starts tracking the resumed activity. System media broadcasts are
 * relayed as two local broadcasts, which storageReceiver handles by moving the saved storage path
 * off a volume that has disappeared. Storage-path and user-id preference changes recompute the
 * content root path; on a Realm decryption error, the user is asked whether to delete the database
 * and retry.
 */
package com.obbevio.starplayer

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.http.HttpResponseCache
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.ExtStorage.Storage
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.StarPlayerOptions
import kr.co.tellalio.starplayer.util.UncaughtExceptionHandlerApplication
import kr.co.tellalio.starplayer.util.media.MediaDBController
import player.core.lib.shared.base.util.FileHelper

class AppApplication: Application(), AppPreferences.IAppPreferencesListener {
    var DEBUG = false
    /**
     * Intent stored for reopening the full player from the popup; PopupContext reads it when a
     * POPUP_TO_EXPAND broadcast arrives.
     */
    private var popupReturnIntent: Intent? = null
    var currentIntent: Intent? = null
    var isDebugMode = true
    /**
     * Last resumed FragmentActivity, kept up to date by the lifecycle callbacks registered in
     * onCreate and used as the host for the Realm dialog.
     */
    private var currentActivity: FragmentActivity? = null

    @Synchronized
    fun getIntentReturnFromPopup(): Intent? = popupReturnIntent

    @Synchronized
    fun setIntentReturnFromPopup(intent: Intent) {
        popupReturnIntent = intent
    }

    /**
     * Reads through the companion instance, so the result is the same whichever AppApplication
     * reference it is called on. It is null when no activity is resumed or the resumed one is not
     * a FragmentActivity.
     */
    fun getActivity(): FragmentActivity? = instance.currentActivity

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached and before onCreate, so classes from
        // secondary dex files can load during startup.
        androidx.multidex.MultiDex.install(this)
    }

    companion object {
        /**
         * Matched as a substring of exception messages in onChangedPreference, to tell a Realm
         * decryption failure from other errors.
         */
        const val TAG_REALM_DECRYPTION_FAILED = "Realm file decryption failed"
        /**
         * Assigned near the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppApplication
    }

    fun getAppResources(): Resources {
        return instance.resources
    }

    /**
     * ThreadPool
     */
    lateinit var mThreadPool: ThreadPoolExecutor

    /**
     * Threads get the lowest priority, below the main thread's default, so background work yields
     * to UI work.
     */
    val THREAD_FACTORY: ThreadFactory = ThreadFactory { runnable ->
        val thread = Thread(runnable)
        thread.priority = Thread.MIN_PRIORITY
        thread
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // Must come before the calls below, since StarPlayerOptions, PopupContext and the
        // receivers all reach the application through instance.
        instance = this

        // Core size 0 with an unbounded queue means the executor only starts a thread when none is
        // running, so submitted tasks run one at a time in order; an idle worker ends after 2
        // seconds.
        mThreadPool = ThreadPoolExecutor(0, 2, 2, TimeUnit.SECONDS, LinkedBlockingQueue(), THREAD_FACTORY)

        DEBUG = isDebuggable(this@AppApplication)
        StarPlayerOptions.getInstance().init(AppApplication.instance)
        // The HTTP cache that the settings' clear-cache deletes and installs anew.
        try {
            // The cache holds at most 10 * 1024 * 1024 = 10,485,760 bytes, in the http folder
            // under the temp path; an IOException leaves the app running without a cache.
            HttpResponseCache.install(File(StarPlayerOptions.getTempPath(), "http"), 10 * 1024 * 1024)
        } catch (e: IOException) {

        }
        // The constructor registers the popup expand receiver; the object is not stored here but
        // stays reachable through that registration.
        PopupContext(AppApplication.instance)

        // Util 설정
        I.P.appContext = AppApplication.instance

        // The crash handler receives and wraps the previous default handler, and is installed only
        // while isDebugMode is true, which is its initial value.
        if (isDebugMode) {
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            val exceptionHandler = UncaughtExceptionHandlerApplication(defaultHandler)
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
        }

        val filter = IntentFilter().apply {
            addAction("app.broadcast.media.mounted")
            addAction("app.broadcast.media.unmounted")
        }
        // storageReceiver reacts to these two app-local actions, so it fires for relays from
        // mediaReceiver and for any other in-process sender.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .registerReceiver(storageReceiver, filter)
        // Android's storage broadcasts reach the app as the two local ones above.
        registerReceiver(mediaReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            addAction(Intent.ACTION_MEDIA_EJECT)
            addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
            // Media broadcasts carry the volume as a file: URI, so without this data scheme the
            // filter would match none of them.
            addDataScheme("file")
        })

        initFileDownloader()
        AppPreferences.getInstance().addListener(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Resuming an activity that is not a FragmentActivity sets the field to null through
            // the safe cast.
            override fun onActivityResumed(activity: Activity) { currentActivity = activity as? FragmentActivity }
            // Compared by identity, so destroying an older activity after a newer one has resumed
            // leaves the newer one in place.
            override fun onActivityDestroyed(activity: Activity) { if (currentActivity === activity) currentActivity = null }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * 백그라운드로 스레드 풀에 추가 시킴
     */
    fun runBackground(runnable: Runnable ) = instance.mThreadPool.execute(runnable)

    private fun isDebuggable(context: Context): Boolean {
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(context.packageName, 0)
            // Infix and binds tighter than !=, so this reads as (flags and FLAG_DEBUGGABLE) != 0.
            packageInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private val mediaReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only MOUNTED maps to the mounted action; unmounted, removed, eject and bad removal
            // all become unmounted.
            val action = if (intent.action == Intent.ACTION_MEDIA_MOUNTED) "app.broadcast.media.mounted" else "app.broadcast.media.unmounted"
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action))
        }
    }

    private val storageReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action!!
            if (action.equals("app.broadcast.media.mounted", true) || action.equals("app.broadcast.media.unmounted", true)) {
                val curStoragePath = AppPreferences.getInstance().getPrefStoragePath(instance)
                val storages = Storage.getAvailableStorages(instance)
                // With no storage available the saved path is left unchanged, since there is
                // nothing to switch to.
                if(storages.isEmpty()) return
                // Stays true when the saved path matches none of the available storage paths,
                // compared ignoring case, meaning the current volume is gone.
                var findResult = true
                for (storage in storages) {
                    if(storage.path.equals(curStoragePath, true)) {
                        findResult = false
                        break
                    }
                }
                if(findResult) {
                    // 미디어 저장소가 삭제 됨.
                    if(MediaDBController.getInstance().isOpened()) {
                        MediaDBController.getInstance().close()
                    }

                    // Falls back to the first storage in the list; for example, a saved path on a
                    // removed card with only internal storage listed switches to internal storage.
                    AppPreferences.getInstance().setPrefStoragePath(instance, storages[0].path)
                }
            }
        }
    }

    private fun initFileDownloader() {
        // 300000 ms is 5 minutes for both connecting and reading, and connections bypass any
        // system proxy.
        val configuration = FileDownloadUrlConnection.Configuration()
                .connectTimeout(300000) // set connection timeout.
                .readTimeout(300000)    // set read timeout.
                .proxy(Proxy.NO_PROXY)  // set proxy

        val customMaker = DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(FileDownloadUrlConnection.Creator(configuration))

        // Every download the library starts after this opens its connection through this creator
        // and configuration.
        FileDownloader.init(applicationContext, customMaker)
    }

    override fun onChangedPreference(prefKey: String) {

        // Only a storage path or user id change triggers recomputing the content root; other keys
        // are ignored.
        if (prefKey == "setting_storage_path" || prefKey == "user_id") {
            try {
                I.U.getContentRootPath(this, I.P.getFolderName())
            } catch(e: Exception) {
                e.printStackTrace()
                // Realm 파일 복호화 실패 시 DB 삭제 후 다시 시도할지 묻는다
                if(e.message?.contains(TAG_REALM_DECRYPTION_FAILED) == true) {
                    // Without a current activity there is no window for the dialog, so the method
                    // returns and nothing is shown.
                    MaterialDialog.Builder(currentActivity ?: return).title(getString(R.string.msg_title_notice))
                            .content(getString(R.string.use_not_possible_delete_msg))
                            .positiveText(getString(R.string.axsup_btn_confirm))
                            .negativeText(getString(R.string.axsup_btn_cancel))
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                // The retry runs only after the database directory is deleted; the
                                // negative button just dismisses, and touching outside cannot
                                // cancel.
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                    // clear database
                                    FileHelper.deleteDir(MediaDBController.getInstance().databaseDirectory)
                                    // try
                                    I.U.getContentRootPath(this@AppApplication, I.P.getFolderName())
                                }
                            })
                            .onNegative { _, _ -> }
                            .show().setCanceledOnTouchOutside(false)
                } else {
                    // Any other failure shows the exception message in parentheses after the
                    // contact-administrator text.
                    Toast.makeText(this, getString(R.string.contact_app_administrator) + "(" + e.message + ")", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
