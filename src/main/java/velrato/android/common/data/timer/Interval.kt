package velrato.android.common.data.timer

/**
 * A countdown step, in milliseconds.
 */
enum class Interval(val value: Int) {
    /**
     * 100 ms gives ten ticks per second, 1000 ms gives one.
     */
    TENTH_OF_A_SECOND(100),
    SECONDS(1000)
}
