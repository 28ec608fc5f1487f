/*
 * Orders two values as strings; non-String arguments throw ClassCastException.
 */
package app.listeners

import kotlin.comparisons.compareValues

class StringComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues(o1 as String, o2 as String)
    }
}
