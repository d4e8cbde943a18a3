/*
 * Shared app-wide helpers live in one singleton: session setup and teardown from a login token,
 * playback or streaming starts behind a device-registration check, spinner and dialog display, and
 * assorted formatting, network, preference and string-decoding utilities. Every player launch
 * passes through startPlayerActivity, which uses the isShowStarplayerViewDelay flag together with
 * ClearDelayTask to drop repeat launches inside a 500 ms window. UI work is wrapped in small
 * Runnable classes (ShowProgressTask, HideProgressTask, ShowDialogTask, ToastTask) so callers off
 * the main thread can hand it over. The object's state is a set of global mutable fields that are
 * read and written across calls.
 */
package com.obbevio.starplayer.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.obbevio.starplayer.AppApplication
import com.obbevio.starplayer.R
import com.obbevio.starplayer.view.player.StarPlayerViewActivity

import de.timroes.base64.Base64

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Stack
import java.util.TimeZone

import kr.co.tellalio.starplayer.player.StreamingManager
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.media.MediaContent
import kr.co.tellalio.starplayer.util.media.MediaWrapper
import kr.co.tellalio.starplayer.view.activity.StarPlayerViewWrapperActivity

import org.json.JSONException
import org.json.JSONObject

object AppHelper {

    /**
     * Passes the phone-state and storage permission names to I.U.checkedPermissionsData and
     * returns its array unchanged.
     */
    fun checkedPermissionsData(context: Context): Array<String> {
        return I.U.checkedPermissionsData(context,
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    fun getAppVersion(context: Context): String {
        var version = ""

        // Falls back to an empty string when the package lookup fails or versionName is null;
        // VersionChecker cannot split such a value into three parts.
        try {
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (ex: PackageManager.NameNotFoundException) {
            // fall back to an empty version
        }

        return version
    }

    /**
     * Gives the release name followed by the API level in parentheses, e.g. "13 (33)".
     */
    fun getAndroidVersion(): String {
        val globalVersion =  Build.VERSION.RELEASE
        val apiLevel =  Build.VERSION.SDK_INT

        return "${globalVersion} (" + apiLevel + ")"
    }

    fun getDateTodayToString(): String {
        // A new SimpleDateFormat is built per call because that class is not thread-safe, and the
        // fixed Asia/Seoul zone makes the date independent of the device's zone.
        val df = SimpleDateFormat("yyyy-MM-dd")
        df.timeZone = TimeZone.getTimeZone("Asia/Seoul")

        return df.format(Date())
    }

    fun getDateTodayTimeToString(): String {
        // Same as getDateTodayToString but down to milliseconds.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        df.timeZone = TimeZone.getTimeZone("Asia/Seoul")

        return df.format(Date())
    }

    /**
     * Set by startPlayerActivity and cleared by ClearDelayTask 500 ms later; while it is true,
     * further player launches are dropped.
     */
    var isShowStarplayerViewDelay = false

    const val MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 100

    /**
     * Both booleans copy I.P's values once, when AppHelper is first loaded, so later changes there
     * are not seen here.
     */
    var isEventLog : Boolean = I.P.isEventLog
    var isTrackerLog : Boolean = I.P.isTrackerLog


    /**
     * Name of the SharedPreferences file shared by getPreferences and savePreferences.
     */
    private var preferencesName = "MISO_STUDY_APP"
    var mLicenseData: Any? = null
    var fragments: MutableList<androidx.fragment.app.Fragment> = ArrayList()

    @Throws(JSONException::class)
    fun loginParam(context:Context, param: JSONObject) {
        // getString throws JSONException when "token" is absent, and an empty token is handled as
        // a logout.
        val token = param.getString("token")
        if (token!! == "") {
            logoutParam(context)
        } else {
            // The second dot-separated segment is read as the payload, so the token needs at least
            // one dot or split[1] throws.
            val split = token.split(".")
            val uInfo2 = split[1]
            var uInfoTxtNew = ""

            if(!uInfo2.isEmpty()) {
                uInfoTxtNew = uInfo2
                // Converts URL-safe Base64 to the standard alphabet and pads it to a multiple of
                // four: with k = length % 4 the loop appends 4 - k '=' signs, e.g. length 10 gives
                // k = 2 and two '='.
                uInfoTxtNew = uInfoTxtNew.replace('-', '+')
                uInfoTxtNew = uInfoTxtNew.replace('_', '/')
                val k = uInfoTxtNew.length % 4
                if (k != 0) {
                    val adCnt2 = 3 - k
                    if (adCnt2 >= 0) {
                        for (ll in 0..adCnt2) {
                            uInfoTxtNew += "="
                            if (ll == adCnt2) break
                        }
                    }
                }
                // The decoded payload must be JSON holding user_name and user_id, or JSONException
                // reaches the caller.
                val decode = Base64.decodeAsString(uInfoTxtNew)
                val jParse = JSONObject(decode)
                val userName = jParse.getString("user_name")
                val userId = jParse.getString("user_id")

                I.A.setUserId(context, userId)
                I.A.setUserName(context, userName) //사용자 이름 저장

                I.U.getContentRootPath(context,I.P.folderName)
            }

            // The token is stored even when the payload segment is empty; in that case the saved
            // user id and name stay as they were.
            I.A.setToken(context, token)
        }
    }

    /**
     * Resets the session to ANONYMOUS with an empty name and token, and clears I.M's scan root and
     * location stack. It then closes whatever is open: the wrapper player activity is finished, or
     * otherwise the popup is closed if a popup manager exists. Either way a long toast asks the
     * user to log in.
     */
    fun logoutParam(context: Context) {
        I.A.setUserId(context, "ANONYMOUS")
        I.A.setUserName(context, "")
        I.A.setToken(context, "")
        I.M.mScanRootDir = ""
        I.M.mLocationStack = Stack()
        if (context is StarPlayerViewWrapperActivity) {
            Toast.makeText(context, "로그인 후 이용해 주세요.", Toast.LENGTH_LONG).show()
            context.finish()
        } else {
            if (I.P.mPopupManager !== null) {
                Toast.makeText(context, "로그인 후 이용해 주세요.", Toast.LENGTH_LONG).show()
                I.P.mPopupManager.popupClose()
            }
        }

    }

    private fun isProgressVisible(view: CircularProgressView?): Boolean {
        return view != null && view.isShown
    }

    fun hideMediaLoadingProgress(activity: Activity?, circularProgressView: CircularProgressView) {
        // Posts only when the spinner is shown and an activity exists; a hidden spinner or a null
        // activity does nothing.
        if (isProgressVisible(circularProgressView) && activity != null) activity.runOnUiThread(HideProgressTask(circularProgressView))
    }

    fun showMediaLoadingProgress(activity: Activity?, view: CircularProgressView?) {
        if (view != null) {
            // Skips a null or already shown view, and a null activity; runOnUiThread lets callers
            // on any thread use this.
            if (view.isShown) return

            if (activity != null) activity.runOnUiThread(ShowProgressTask(view))
        }
    }

    fun getPreferences(context: Context, key: String) : String {
        val pref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // Returns "" when the key is missing.
        return pref.getString(key, "") ?: ""
    }

    fun savePreferences(context: Context, key: String, value: String) {
        val pref = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value)
        // commit writes synchronously and blocks until the value is stored.
        editor.commit()
    }

    /**
     * When the isPlaying flag of PlayerManager is false, a device registration error dialog is
     * shown instead of playback.
     */
    fun playMediaContent(activity: AppCompatActivity, media: MediaWrapper) {
        if (!support.lib.player.common.core.PlayerManager.getInstance().isPlaying) {
            showDialog(activity, activity.getString(R.string.device_registration_error), false)
            return
        }

        // Wraps the single media item as a one-entry MAIN playlist started at index 0; the launch
        // goes through startPlayerActivity, so it is dropped during the 500 ms debounce.
        val list = ArrayList<MediaContent>()
        list.add(
            MediaContent(    0, 0, 0, media.getUri().toString(), MediaContent.ContentType.MAIN, media.getTitle(),
                             media.getContentID(), media.getContentKey(), media.getUser_param(), media.getTracker()))

        val intent = I.P.start(activity, StarPlayerViewActivity::class.java, list, 0, "", 0,
                                      media.getContentID(), media.getContentKey(), null, media.getSubtitlePath(), null, null,
                                      AppPreferences.getInstance().getPrefInitFullScreen(activity))
        startPlayerActivity(activity, intent)
    }

    fun streaming(activity: Activity, finishOnStart: Boolean, param: JSONObject) {
        if (!support.lib.player.common.core.PlayerManager.getInstance().isPlaying) {
            // On this error path the activity must be an AppCompatActivity, because it is cast for
            // showDialog; finishOnStart then also closes it when OK is pressed.
            showDialog(activity as AppCompatActivity, activity.getString(R.string.device_registration_error), finishOnStart)
            return
        }

        // Any open popup is closed before streaming; StreamingListener finishes the activity once
        // streaming starts if finishOnStart is true.
        if (I.P.mPopupManager !== null)
            I.P.mPopupManager.popupClose()

        StreamingManager.getInstance().startStreamming(activity, StreamingListener(finishOnStart, activity), StarPlayerViewActivity::class.java, param)
    }

    fun showDialog(activity: AppCompatActivity, msg: String, finishOnClose: Boolean) {
        activity.runOnUiThread(ShowDialogTask(activity, msg, finishOnClose))
    }

    fun startPlayerActivity(activity: Activity?, intent: Intent) {
        // Drops the call while a launch from the last 500 ms is still pending.
        if (isShowStarplayerViewDelay) return

        isShowStarplayerViewDelay = true

        if (activity != null) {
            // A running wrapper player receives the intent directly; other activities start the
            // player for a result with MEDIA_REQUEST_CODE.
            if (activity is StarPlayerViewWrapperActivity) {
                activity.setNewIntent(intent)
            } else {
                activity.startActivityForResult(intent, I.P.MEDIA_REQUEST_CODE)
            }
        } else {
            // Without an activity the application context starts the player, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppApplication.instance.startActivity(intent)
        }

        // Handler() binds to the calling thread's looper, so this method must be called on a
        // looper thread such as the main thread.
        Handler().postDelayed(ClearDelayTask, 500)
    }

    fun replaceEncodeURL(url: String): String {
        var url = url
        // Empty input is returned unchanged; otherwise the result is CipherUtil's encrypted form
        // of the URL under the key given here.
        if (TextUtils.isEmpty(url)) return url
        url = kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CipherUtil.getEncryptedString(url, "URL_CIPHER_KEY_PLACEHOLDER")
        return url
    }

    fun getFileName(path: String): String {
        var file: String
        file = ""
        var i: Int
        var j = 0
        // Splits on both / and \, takes the last non-empty segment and rebuilds it as
        // name.extension, so "a/b/movie.part1.mp4" gives "movie.part1.mp4". A segment with no dot,
        // or only a trailing one, returns "", and an empty path throws because no segment is left.
        // Every segment and part is also printed to standard output.
        val filePath = path.split("[\\\\/]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        println("Path Contents Length: " + filePath.size)
        i = 0
        val l = filePath.size
        while (i < l) {
            println("Path $i: ${filePath[i]}")
            i++
        }

        val fileParts = filePath[filePath.size - 1].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (fileParts.size > 1) {
            println("Last Part Length: " + fileParts.size)
            var name = ""
            var extension = ""
            j = 0
            val fl = fileParts.size
            while (j < fl) {
                println("Last Part $j: ${fileParts[j]}")
                if(j < fileParts.size - 1) {
                    name += fileParts[j]
                    if(j < fl - 2) name = "${name}."
                } else {
                    extension += fileParts[j]
                }
                j++
            }

            file = "$name.$extension"
            println("Name: $name")
            println("Extension: $extension")
            println("Filename: $file")
        }

        return file
    }

    /**
     * Decimal units (1000), unlike the 1024-based getStringSizeLengthFile.
     */
    val SIZE_KB = 1000L
    val SIZE_MB = 1000 * SIZE_KB
    val SIZE_GB = 1000 * SIZE_MB

    /**
     * GB and MB round up to one decimal with BigDecimal, e.g. 1,250,001 bytes gives 1.250001 and
     * so "1.3MB". KB uses float formatting in the default locale, and anything below 1000 prints
     * as whole bytes.
     */
    fun getFormatedStrSize(size: Long): String {
        return if (1 <= size/SIZE_GB) { // over GB
            "%sGB".format(BigDecimal(size).divide(BigDecimal(SIZE_GB), 1, BigDecimal.ROUND_UP).toString())
        } else if (1 <= size/SIZE_MB) { // over MB
            "%sMB".format(BigDecimal(size).divide(BigDecimal(SIZE_MB), 1, BigDecimal.ROUND_UP).toString())
        } else if (1 <= size / SIZE_KB) { // over KB
            "%.1fKB".format(size.toFloat()/SIZE_KB.toFloat())
        } else {
            "%dB".format(size.toInt())
        }
    }

    /**
     * Binary units with two decimals. Sizes under 1 MiB are shown in Kb, so 512 bytes gives "0.50
     * Kb", and 1 TiB or more returns an empty string.
     */
    fun getStringSizeLengthFile(size: Long): String {
        val df = DecimalFormat("0.00")
        val sizeKb = 1024.0f
        val sizeMb = sizeKb * sizeKb
        val sizeGb = sizeMb * sizeKb
        val sizeTerra = sizeGb * sizeKb
        val sizeFloat = size.toFloat()

        if (sizeFloat < sizeMb) return df.format(sizeFloat / sizeKb) + " Kb"
        if (sizeFloat < sizeGb) return df.format(sizeFloat / sizeMb) + " Mb"
        if (sizeFloat < sizeTerra) return df.format(sizeFloat / sizeGb) + " Gb"

        return ""
    }

    fun isNetConnected(context: Context): Boolean {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connManager.getActiveNetworkInfo()

        // True while the network is connected or still connecting; no active network gives false.
        return networkInfo?.isConnectedOrConnecting ?: false
    }

    fun isOnline(activity: Activity): Boolean {
        val connManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connManager.getActiveNetworkInfo()

        // Stricter than isNetConnected: the active network must be both connected and available.
        return networkInfo != null && networkInfo.isConnected && networkInfo.isAvailable
    }


    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches the fully qualified class name against each running service that ActivityManager
        // reports.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.className)) {
                return true
            }
        }
        return false
    }

    fun unescape(src: String): String {
        // Decodes %XX and %uXXXX hex escapes and copies other text in runs up to the next '%',
        // e.g. "a%20b" gives "a b". A malformed escape, such as a trailing '%' or non-hex digits,
        // throws inside the try, and the input is then returned unchanged.
        val sbuf = StringBuffer()
        try {
            sbuf.ensureCapacity(src.length)

            var l = src.length
            var ch = -1
            var i = 0
            while (i < l) {
                /* Decode the next %XX or %uXXXX escape, or copy the text up to the next '%' */
                run {
                    var k = src.indexOf("%", i)

                    if (k == i) {
                        if (src.get(i + 1) == 'u') {
                            ch = Integer.parseInt(src.substring(i + 2, k + 6), 16)
                            sbuf.append(ch.toChar())
                            i = k + 6
                        } else {
                            ch = Integer.parseInt(src.substring(i + 1, k + 3), 16)
                            sbuf.append(ch.toChar())
                            i = k + 3
                        }
                    } else {
                        if (k == -1) {
                            sbuf.append(src.substring(i))
                            // Because run is inline, this return leaves unescape itself, not just
                            // the block.
                            return sbuf.toString()
                        } else {
                            sbuf.append(src.substring(i, k))
                            i = k
                        }
                    }
                }


            }

            return sbuf.toString()

        } catch (ex: Exception) {
            return src
        }

    }

    fun getVersionCheckListener(context: Context): VersionCheckListener {
        // Each call builds a new VersionChecker on this context; its update buttons cast the
        // context to Activity.
        return VersionChecker(context)
    }

    fun showMeterialDialog(context: Context, title: String, content: String, onPositive: (Any, Any) -> Unit, onNegative: MaterialDialog.SingleButtonCallback) {
        // Touching outside does not close the dialog; the two buttons call the given callbacks.
        MaterialDialog.Builder(context)
            .title(title)
            .content(content)
            .positiveText(R.string.btn_ok)
            .negativeText(R.string.btn_cancel)
            .onPositive(onPositive)
            .onNegative(onNegative)
            .show()
            .setCanceledOnTouchOutside(false)
    }

    fun showToastNotPossibleSetting(context: Context, msg: String) {
        // Hands a ToastTask to a SafeHandler on the main looper with a 1 ms delay, so the toast is
        // shown from the main thread.
        kr.co.tellalio.axissupportlibrary.lib.utils.ax.SafeHandler(Looper.getMainLooper())
            .postDelayedSafe(AppHelper::class.java, ToastTask(context, msg), 1)
    }
}
