package com.obbevio.starplayer.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import java.net.URISyntaxException

/**
 * 결제를 위한 앱 실행 및,
 * 결제를 위한 앱이 존재 하지 않을때 처리 핼퍼
 *
 */
object PaymentSchemeLauncher {

    // ISP 스키마
    val ISP = "ispmobile"

    // 금결원 스키마
    val BANKPAY = "kftc-bankpay"

    // 현대카드 스키마
    val HYUNDAI_APPCARD = "hdcardappcardansimclick"

    // KB 국민 카드
    val KB_APPCARD = "kb-acp"

    // ISP 패키지명
    val PACKAGE_ISP = "kvp.jjy.MispAndroid320"
    // 금결원 패키지명
    val PACKAGE_BANKPAY = "com.kftc.bankpay.android"

    /**
     * 웹뷰에서 처리할 수 없는 결제 관련 URL 처리
     *
     * @param targetUrl 결제 실행을 위한 타깃 URL
     * @param context  결제 실행을 진행할 컨텍스트
     *
     * @return 결제 실행 성공 여부
     */
    fun isCompPaymentProcess(targetUrl: String, context:Context):Boolean{
        // 결제 다음에 이어질 행동 정의시 사용할 변수
        var intent: Intent? = null

        // schema가 http, https 또는 javascript가 아니면 실행
        return !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")
                && !targetUrl.startsWith("javascript:") && try{
            // URI_INTENT_SCHEME also parses intent: URLs, so their scheme and package can be read
            // back if no app handles them.
            intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME)
            val uri = intent!!.data
            // Only the data URI is relaunched as a plain VIEW intent; other parts of the parsed
            // URL are not carried over.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (e: URISyntaxException) {

            // A URL that cannot be parsed is reported as not handled.
            false
        } catch (e: ActivityNotFoundException) {
            // 결제 URL은 실행했지만, 결제 관련 App이 설치되지 않았을때 에러 처리
            if (intent == null) {
                 return false
            }
            // 스키마에 따라 정해진 설치 페이지로 이동
            val scheme: String? = intent.scheme

            // Known payment schemes open a fixed store page before the package named in the URL is
            // tried.
            if(handleNotFoundPaymentScheme(scheme, context)) {
                return true
            }

            // 해당 결제 수단이 설치되어 있지 않을때 설치페이지로 이동 하기 위함
            val packageName: String? = intent.getPackage()
            if(packageName != null) {
                // Sends the user to the store page for the package named in the intent URL.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                true
            } else {
                false
            }

        }
    }
    /**
     * 해당 앱이 설치되어 있지 않을때, 특정 동작을 수행
     *
     * @param scheme 대상 스키마
     * @param context 현재 컨텍스트
     *
     * @return 특이 동작 유무 플래그
     */
    fun handleNotFoundPaymentScheme(scheme:String?, context: Context):Boolean {
        // True only for the ISP and bank-pay schemes, matched ignoring case; any other scheme
        // starts nothing.
        var bResult = false
        if(ISP.equals(scheme,ignoreCase = true)){
            // 설치 ISP 설치 페이지로 이동
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_ISP)))
            bResult = true
        }else if(BANKPAY.equals(scheme,ignoreCase = true)){
            // 금결원 설치 페이지로 이동
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+PACKAGE_BANKPAY)))
            bResult = true
        }
        return bResult
    }
}
