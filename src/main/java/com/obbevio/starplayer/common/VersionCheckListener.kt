/*
 * Callback interface with one method that receives a version string.
 */
package com.obbevio.starplayer.common

interface VersionCheckListener{

    public fun checedVersion(version: String )

}
