package lib.page.core

/** A list together with the position of the current entry in it. */
data class IndexedResult<A, B>(val index: A, val list: B)
