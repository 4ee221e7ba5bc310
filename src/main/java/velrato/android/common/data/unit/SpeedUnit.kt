/*
 * Lists the two units a Speed can carry: KPH and MPH.
 */
package velrato.android.common.data.unit

enum class SpeedUnit {
    KPH,
    MPH
}
