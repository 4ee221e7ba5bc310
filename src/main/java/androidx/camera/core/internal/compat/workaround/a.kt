/*
 * Implements a single Comparator whose behaviour is picked by the integer a. Cases 0 to 2 cast
 * both operands and the receiver b and return the result of an outside comparison. Any other value
 * treats b as an array of selector functions and orders by those keys in sequence.
 */
package androidx.camera.core.internal.compat.workaround

import androidx.camera.core.impl.SessionConfig
import androidx.credentials.webauthn.Cbor
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunction
import kotlin.comparisons.compareValues
import kotlin.jvm.internal.Ref
import java.util.Comparator

class a(
    val b: Any,
    val a: Int
) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        when (a) {
            0 -> {
                val config = o1 as SessionConfig.OutputConfig?
                val config1 = o2 as SessionConfig.OutputConfig?
                return SurfaceSorter.a(b as SurfaceSorter, config, config1)
            }
            1 -> {
                // The function's result is cut to Int by Number.toInt, so a returned 2.7 becomes 2
                // and only its sign and size as an Int count.
                return ((b as MultiCaseFunction).invoke(o1, o2) as Number).toInt()
            }
            2 -> {
                return Cbor.a(b as Ref.ObjectRef<*>, o1 as ByteArray, o2 as ByteArray)
            }
            else -> {
                // Compares by each selector in turn; the first non-equal result wins
                val selectors = b as Array<(Any?) -> Comparable<*>?>
                // This stays 0 when every selector ties or the array is empty, so such operands
                // rank equal. For example, with selectors (age, name), (30, "Bo") against (30,
                // "Al") ties on age and then returns the positive name result. compareValues ranks
                // a null key below any non-null key.
                var result = 0
                for (selector in selectors) {
                    val diff = compareValues(selector(o1), selector(o2))
                    if (diff != 0) {
                        result = diff
                        break
                    }
                }
                return result
            }
        }
    }
}
