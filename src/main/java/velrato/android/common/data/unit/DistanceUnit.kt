/*
 * Lists the two units a Distance can carry: KM and MILES.
 */
package velrato.android.common.data.unit

enum class DistanceUnit {
    KM,
    MILES
}
