/*
 * Hands each lookup to the injected context and its Resources. The formatting overloads are used
 * only when format arguments are actually passed.
 */
package velrato.android.common.presentation.resource

import android.content.Context
import android.content.res.Resources
import javax.inject.Inject

/**
 * The [ResourceRetriever] over the application context.
 */
class ResourceRetrieverImpl @Inject constructor(private val context: Context) : ResourceRetriever {

    override fun getContext(): Context = context

    override fun getResources(): Resources = context.resources

    /**
     * Without arguments the string is returned as stored, so a literal "%" in it never goes
     * through formatting.
     */
    override fun getString(id: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(id) else context.getString(id, *formatArgs)

    /**
     * Same rule as getString; quantity still picks the plural form in both branches.
     */
    override fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) {
            context.resources.getQuantityString(id, quantity)
        } else {
            context.resources.getQuantityString(id, quantity, *formatArgs)
        }

    override fun getBoolean(id: Int): Boolean = context.resources.getBoolean(id)
}
