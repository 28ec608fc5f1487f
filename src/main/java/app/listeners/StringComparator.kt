package app.listeners

import c.b_2

class StringComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Both arguments must be Strings; anything else throws ClassCastException.
        return b_2.e(o1 as String, o2 as String)
    }
}
