/*
 * Sets the support action bar title from getTitle on each start and refreshes the options menu.
 * Does nothing when the fragment has no activity or no action bar.
 */
package com.obbevio.starplayer.download.grid

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class TitledFragment : Fragment() {

    protected abstract fun getTitle(): String

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onStart() {
        super.onStart()
        val actionBar =
            if (activity != null) (activity as AppCompatActivity?)!!.getSupportActionBar() else null
        if (actionBar != null) {
            actionBar.setTitle(getTitle())
            activity!!.supportInvalidateOptionsMenu()
        }
    }
}
