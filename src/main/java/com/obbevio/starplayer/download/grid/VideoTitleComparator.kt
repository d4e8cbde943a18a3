package com.obbevio.starplayer.download.grid

import androidx.recyclerview.widget.SortedList
import kr.co.tellalio.starplayer.util.media.MediaWrapper

/**
 * Sorts titles in natural order: "file 2" comes before "file 10". The SortedList change callbacks
 * below are empty, so no adapter is notified from here.
 */
class VideoTitleComparator(val sortingListener: SortingListener)  : SortedList.Callback<MediaWrapper>() {

    // Returns 0 when the index is past the end of the string
    fun charAt(str: String, index: Int): Char {
        // The NUL sentinel ends the scanning loops at the end of a string.
        return if (index >= str.length) 0.toChar() else str[index]
    }

    /**
     * Compare two strings, digit per digit, and chooses which string
     * should be displayed before according to the number contained in the
     * string. Example: number 21 will be displayed before 138.
     *
     * @param a String to be compared
     * @param b String to be compared
     *
     * @return Number which defines which string should be displayed first
     * (negative, positive or zero)
     */
    fun compareRight(a: String, b: String): Int {
        // Equal-length digit runs are decided by the first differing digit. For example, "21"
        // against "138": 2 > 1 sets bias to +1, but "21" runs out first, so the result is -1.
        var bias = 0
        var ia = 0
        var ib = 0

        // The longest run of digits wins. That aside, the greatest
        // value wins, but we can't know that it will until we've scanned
        // both numbers to know that they have the same magnitude, so we
        // remember it in BIAS.
        while (true) {
            val ca = charAt(a, ia)
            val cb = charAt(b, ib)

            // Both runs ended together: same length, so the first difference decides.
            if (!Character.isDigit(ca) && !Character.isDigit(cb))
                return bias

            if (!Character.isDigit(ca))
                return -1
            else if (!Character.isDigit(cb))
                return +1

            if (ca < cb) {
                if (bias == 0)
                    bias = -1
            } else if (ca > cb) {
                if (bias == 0)
                    bias = +1
            } else if (ca == 0.toChar() && cb == 0.toChar())
                return bias

            ia++
            ib++
        }
    }

    override fun areItemsTheSame(oldItem: MediaWrapper?, newItem: MediaWrapper?): Boolean {
        // Items are the same only when equals() holds, and contents use the same test.
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: MediaWrapper?, newItem: MediaWrapper?): Boolean {
        return areItemsTheSame(oldItem, newItem)
    }

    /**
     * Compare two media titles and defines which one is more important to be displayed first
     *
     * @param left Media to be sorted
     * @param right Second media to be sorted
     * @return An integer defining which media is more important or both are equal
     */
    override fun compare(left: MediaWrapper?, right: MediaWrapper?): Int {

        var ret:Int = 0

        // Null items throw NullPointerException.
        val a = left!!.title
        val b = right!!.title

        var ia = 0
        var ib = 0
        var nza = 0
        var nzb = 0
        var ca: Char
        var cb: Char

        while (true) {
            // Only count the number of zeroes leading the last number compared
            nza = 0
            nzb = 0

            ca = charAt(a, ia)
            cb = charAt(b, ib)

            // Skip over leading spaces or zeros
            while (Character.isSpaceChar(ca) || ca == '0') {
                if (ca == '0')
                    nza++
                else
                // Only count consecutive zeroes
                    nza = 0

                ca = charAt(a, ++ia)
            }

            while (Character.isSpaceChar(cb) || cb == '0') {
                if (cb == '0')
                    nzb++
                else
                // Only count consecutive zeroes
                    nzb = 0

                cb = charAt(b, ++ib)
            }

            // Process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                // If the numbers are equal, comparing goes on from the current characters.
                ret = compareRight(a.substring(ia), b.substring(ib))
                if (ret != 0)
                    return ret
            }

            // Zero counts are reset on every pass, so only zeros skipped just before the end
            // count. "a0" against "a" gives 1, but "a01" against "a1" gives 0.
            if (ca == 0.toChar() && cb == 0.toChar())
            // The strings compare the same. Perhaps the caller
            // will want to call strcmp to break the tie.
                return nza - nzb

            // Other characters compare by UTF-16 code unit, which is case-sensitive: 'B' sorts
            // before 'a'.
            if (ca < cb)
                return -1
            else if (ca > cb)
                return +1

            ++ia
            ++ib
        }
    }

    /**
     * Listener for resetting the sorting of the list
     */
    interface SortingListener {

        /**
         * Reset sorting
         */
        fun resetSorting()

    }

    override fun onInserted(position: Int, count: Int) {

    }

    override fun onChanged(position: Int, count: Int) {
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onRemoved(position: Int, count: Int) {
    }

}
