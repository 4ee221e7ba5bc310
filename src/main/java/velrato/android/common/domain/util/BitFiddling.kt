package velrato.android.common.domain.util

/**
 * Packs a short list of small counts (such as the repetitions of each set) into one number for
 * one database column: each count takes 8 bits, the first count the lowest, at most four counts.
 * For example [12, 10, 8] gives 12 + (10 shl 8) + (8 shl 16).
 */
object BitFiddling {

    private const val BITS = 8
    /**
     * 255 is the largest count a slot holds. A larger count keeps only its low 8 bits: 260 is
     * stored as 4.
     */
    private const val MASK = (1 shl BITS) - 1
    /**
     * 32 bits / 8 bits per count = 4 counts per Int.
     */
    private const val MAX_VALUES = Int.SIZE_BITS / BITS

    /** Null or empty gives 0; counts past the fourth are dropped and each count is cut to 0..255. */
    fun encode(values: List<Int>?): Int =
        values.orEmpty().take(MAX_VALUES).foldIndexed(0) { index, packed, value -> packed or ((value and MASK) shl (index * BITS)) }

    /** The counts packed by [encode], up to the last non-zero one. */
    fun decode(packed: Int): List<Int> {
        val values = (0 until MAX_VALUES).map { (packed ushr (it * BITS)) and MASK }
        // Trailing zeros are dropped, so a real final count of 0 is lost: [5, 0] decodes as [5]. A
        // packed 0 gives an empty list.
        return values.take(values.indexOfLast { it != 0 } + 1)
    }
}
