package lib.page.core

/** Whether each of the five quiz choices can still be struck out by a hint. */
class HintCheck(
    private var hint1: Boolean,
    private var hint2: Boolean,
    private var hint3: Boolean,
    private var hint4: Boolean,
    private var hint5: Boolean
) {
    /**
     * Choice n reads and writes hintN; the five flags are independent.
     */
    fun isHint1(): Boolean = hint1
    fun isHint2(): Boolean = hint2
    fun isHint3(): Boolean = hint3
    fun isHint4(): Boolean = hint4
    fun isHint5(): Boolean = hint5

    fun setHint1(value: Boolean) { hint1 = value }
    fun setHint2(value: Boolean) { hint2 = value }
    fun setHint3(value: Boolean) { hint3 = value }
    fun setHint4(value: Boolean) { hint4 = value }
    fun setHint5(value: Boolean) { hint5 = value }
}
