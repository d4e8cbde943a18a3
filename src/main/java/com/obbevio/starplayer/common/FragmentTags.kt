/*
 * Groups fixed string constants, each naming a fragment, so that code adding or finding fragments
 * can share one key instead of repeating literals; two tags are for test fragments.
 */
package com.obbevio.starplayer.common

object FragmentTags {
        val TAG_MAIN_FRAGMENT = "main_fragment"
        val TAG_HOME_FRAGMENT = "home_fragment"
        val TAG_DOWNLOAD_FRAGMENT = "download_fragment"
        val TAG_WEBVIEW_FRAGMENT = "webview_fragment"

        val TAG_RECENT_FRAGMENT = "recent_fragment"

        val TAG_SETTING_FRAGMENT = "setting_fragment"
        val TAG_HISTORY_FRAGMENT = "history_fragment"

        val TAG_TEST1_FRAGMENT = "test1_fragment"
        val TAG_TEST2_FRAGMENT = "test2_fragment"


}
