/*
 * A Kotlin object that reads and writes the signed-in user's token, id and name through
 * AppPreferences. The instance property returns the object itself, for callers written against an
 * instance accessor. Each call passes its context straight through unchanged.
 */
package kr.co.tellalio.starplayer.util

import android.content.Context

/**
 * The signed-in user, kept in AppPreferences (the same keys as I.A and AppUtils.UserStore).
 * Callable as UserStore.x(...) and UserStore.instance.x(...).
 */
object UserStore {
    val instance: UserStore
        get() = this

    fun getToken(context: Context?): String = AppPreferences.getInstance().getToken(context)

    fun getUserId(context: Context?): String = AppPreferences.getInstance().getUserId(context)

    fun setUserId(context: Context?, userId: String) = AppPreferences.getInstance().setUserId(context, userId)

    fun getUserName(context: Context?): String = AppPreferences.getInstance().getUserName(context)
}
