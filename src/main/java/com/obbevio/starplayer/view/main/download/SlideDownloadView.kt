/*
 * Shows one download's progress in a panel that can be switched between two layouts, and converts
 * byte counts into progress, percent and size text. The constructors inflate the layout into the
 * view, and the lazily looked-up children can only be reached after that. panelStatus picks which
 * of the two layouts is visible. sendDownloadEvent fills every text field and the progress bar
 * through getProgress and formatSize.
 */
package com.obbevio.starplayer.view.main.download

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.obbevio.starplayer.R
import support.lib.player.common.core.download.DownloadModel
import java.math.BigDecimal

class SlideDownloadView: LinearLayout {

    /**
     * Property initializers run after the superclass constructor and before the constructor body,
     * so this is already set when inflateLayout uses it.
     */
    var mContext: Context = context

    /**
     * Each lookup runs on first access and is then cached, so these should only be read after
     * inflateLayout has added the children.
     */
    val tvCount by lazy { findViewById<TextView>(R.id.tv_download_count) }
    val hideSlideDownload by lazy { findViewById<LinearLayout>(R.id.ll_hide_slide_download) }
    val showSlideDownload by lazy { findViewById<LinearLayout>(R.id.ll_show_slide_download) }
    val mProgressbar by lazy { findViewById<ProgressBar>(R.id.progb_download) }
    val downloadTitle by lazy { findViewById<TextView>(R.id.tv_download_name) }
    val downloadIng by lazy { findViewById<TextView>(R.id.tv_download_ing) }
    val downloadWating by lazy { findViewById<TextView>(R.id.tv_download_waiting) }
    val downloadPercent by lazy { findViewById<TextView>(R.id.tv_download_precent) }
    val actionDownloadPasue by lazy { findViewById<Button>(R.id.btn_download_pause) }
    val actionDownloadDelete by lazy { findViewById<Button>(R.id.btn_download_all_delete) }

    // 파일 크기 관련
    val SIZE_KB: Long = 1000
    /**
     * Units are decimal, not binary: 1 MB is 1,000,000 bytes.
     */
    val SIZE_MB: Long = (SIZE_KB * 1000)
    val SIZE_GB: Long = (SIZE_MB * 1000)

    constructor(context: Context): super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        View.inflate(mContext, R.layout.inflate_slide_download, this)
    }

    fun panelStatus(isShow: Boolean) {

        // Exactly one of the two layouts is visible after either branch.
        if (isShow) {
            hideSlideDownload.visibility = View.GONE
            showSlideDownload.visibility = View.VISIBLE
        }
        else {
            hideSlideDownload.visibility = View.VISIBLE
            showSlideDownload.visibility = View.GONE
        }

    }

    /**
     * 다운로드 상황 보여주는 패널을 제어함
     */
    fun sendDownloadEvent(downloadModel: DownloadModel, status: Int, downloadCurrentSize: Long, downloadTotalSize: Long, totalDownloadCount: Int) {

        //적용되는 영역
        downloadTitle.text = downloadModel.title
        mProgressbar.progress = getProgress(downloadCurrentSize, downloadTotalSize).toInt()
        downloadIng.text = "${formatSize(downloadCurrentSize)}/${formatSize(downloadTotalSize)}"
        // The total includes the current download, so the waiting count is one less: 3 downloads
        // show 2 waiting.
        downloadWating.text = String.format(mContext.getString(R.string.standby_list_count), totalDownloadCount-1)
        downloadPercent.text = getStrPercentProgress(downloadCurrentSize, downloadTotalSize)

    }


    /**
     * 다운로드 상태에 따른 프로그레스바 설정
     * @param downloadCurrentSize
     * @param downloadTotalSize
     * @return progress 0~100 값 - 0% ~ 100%
     */
    fun getProgress(downloadCurrentSize: Long, downloadTotalSize: Long): Long {
        var progress: Long = 0
        // A total of zero or less returns 0, which avoids dividing by zero.
        if (downloadTotalSize > 0) {
            // Long끼리 나누기때문에 Float형으로 한번 형변환 해줌.
            val d = (downloadCurrentSize.toFloat() / downloadTotalSize).toDouble()
            // The result is truncated, not rounded: 999 of 1000 gives 0.999, which becomes 99.
            progress = (d * 100).toLong()
        }
        return progress
    }

    /**
     * 다운로드 상태에 따른 퍼센테이지 계산
     * @param downloadCurrentSize - 다운로드 중인 progress
     * @param downloadTotalSize - 총 다운로드 progress
     * @return percent string 0~100 값 - 0% ~ 100%
     */
    fun getStrPercentProgress(downloadCurrentSize: Long, downloadTotalSize: Long): String {
        return String.format("%d%%", getProgress(downloadCurrentSize, downloadTotalSize))
    }


    /**
     * 파일크기 단위 자동 계산
     */
    private fun formatSize(sizeSource: Long): String {
        // Picks the largest unit with a quotient of at least 1. GB and MB round up to one decimal,
        // so 1,250,001 bytes gives 1.3MB.
        return if (1 <= sizeSource / SIZE_GB) {
            "${BigDecimal(sizeSource).divide(BigDecimal(SIZE_GB), 1, BigDecimal.ROUND_UP)}GB"
        } else if (1 <= sizeSource / SIZE_MB) {
            "${BigDecimal(sizeSource).divide(BigDecimal(SIZE_MB), 1, BigDecimal.ROUND_UP)}MB"
        } else if (1 <= sizeSource / SIZE_KB) {
            // 1500 bytes gives 1.5KB, using float formatting instead of rounding up.
            java.lang.String.format("%.1fKB", 1.0f * sizeSource / SIZE_KB)
        } else {
            java.lang.String.format("%dB", sizeSource.toInt())
        }
    }

}
