package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources

/**
 * Reads strings, plurals and flags from the app's resources for code that holds no Context.
 */
interface ResourceRetriever {

    fun getContext(): Context

    fun getResources(): Resources

    fun getString(id: Int, vararg formatArgs: Any?): String

    /**
     * quantity only picks the plural form; pass the number in formatArgs as well to print it.
     */
    fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String

    fun getBoolean(id: Int): Boolean
}
