/*
 * Holds one body-composition measurement: a creation timestamp plus a map from short keys to typed
 * values. putValue converts each text value by the key's group: Int, Double or String, and drops
 * unknown keys. writeToParcel writes every value back as text, and the Parcel constructor feeds
 * that text through putValue, so parcelling round-trips the types. The read order must mirror the
 * write order.
 */
package velrato.android.features.devices.domain.model.tanita.connection

import android.os.Parcel
import android.os.Parcelable
import velrato.android.logging.Logger
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class TNTRSMeasurementInformation() : Parcelable {

    var timestamp: Date = Calendar.getInstance().time
    /**
     * Keys come only from INT_KEYS, DOUBLE_KEYS or STRING_KEYS, because putValue is the only
     * writer here.
     */
    val values: HashMap<String?, Any?> = HashMap()

    /**
     * Reads the timestamp millis, then a count, then that many key and value strings, matching
     * writeToParcel field by field.
     */
    constructor(parcel: Parcel) : this() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = parcel.readLong()
        timestamp = calendar.time

        val numberOfValues = parcel.readInt()
        for (i in 0 until numberOfValues) {
            val key = parcel.readString()
            val value = parcel.readString()
            Logger.debug("TANITA read value: $key, $value")
            putValue(key, value)
        }
    }

    /**
     * Stores the text value with the type of its key group; a key in none of the lists is dropped.
     */
    fun putValue(key: String?, value: String?) {
            // With no else branch, a null key or one outside all three lists leaves the map
            // unchanged.
            when (key) {
                in INT_KEYS -> {
                    // Example: "AG" with "35" stores Int 35. A null value throws from the !!
                    // operator and "abc" throws NumberFormatException, and both reach the caller.
                    values[key] = value!!.toInt()
                }
                in DOUBLE_KEYS -> {
                    values[key] = value!!.toDouble()
                }
                in STRING_KEYS -> {
                    values[key] = value
                }
            }
    }

    companion object {
        @JvmField
        val INT_KEYS: List<String> = listOf( "St", "Bt", "GE", "AG", "IF")
        @JvmField
        val DOUBLE_KEYS: List<String> =
            listOf("Hm", "Pt", "Wk", "fW", "mW", "mW", "bW", "wW", "wI", "wO", "mR", "fR", "MR",
                    "mL", "fL", "ML", "mr", "fr", "Mr", "ml", "fl", "Ml", "mT", "fT", "MT")
        @JvmField
        val STRING_KEYS: List<String> = listOf("MO", "ID")

        @JvmField
        val CREATOR: Parcelable.Creator<TNTRSMeasurementInformation> =
            object : Parcelable.Creator<TNTRSMeasurementInformation> {
                override fun createFromParcel(parcel: Parcel): TNTRSMeasurementInformation {
                    return TNTRSMeasurementInformation(parcel)
                }

                override fun newArray(size: Int): Array<TNTRSMeasurementInformation?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored as epoch milliseconds so the constructor can rebuild the Date through Calendar.
        out.writeLong(this.timestamp.time)
        out.writeInt(this.values.size)
        for ((key, value) in this.values) {
            out.writeString(key)
            // Int 35 becomes "35" and Double 70.5 becomes "70.5", text that putValue parses back
            // to the same type.
            out.writeString(value.toString())
        }
    }
}
