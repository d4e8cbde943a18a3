package com.obbevio.starplayer.model

import java.util.Observable

open class ChangeNotifier : Observable() {

    /**
     * Sets that this object has changed, and notifies all observers.
     *
     * @param field The data that will be notified together.
     */
    fun setChangedAndNotify(field: Any) {
        // Observable only notifies after setChanged, so dropping this call silences
        // notifyObservers.
        setChanged()
        notifyObservers(field)
    }
}
