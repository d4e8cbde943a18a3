/*
 * Holds the PlayerViewManager that StarPlayerPresenter.initView builds and hands to the player
 * view.
 */
package com.obbevio.starplayer.view.player.controls

import com.obbevio.starplayer.playerui.PlayerViewManager

class PlayerViewBasics(val mView: PlayerViewManager)
