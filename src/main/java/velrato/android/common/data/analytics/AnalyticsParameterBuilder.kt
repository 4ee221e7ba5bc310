package velrato.android.common.data.analytics

/**
 * Collects the values that go with one event, in the order they were added; adding a parameter
 * again replaces its value.
 */
class AnalyticsParameterBuilder(initial: Map<String, String>? = null) {

    /**
     * The initial map is copied, so adds don't change it. Insertion order is kept, and a replaced
     * key keeps its first position.
     */
    private val parameters = LinkedHashMap<String, String>(initial ?: emptyMap())

    fun add(parameter: AnalyticsParameterEvent, value: String): AnalyticsParameterBuilder {
        parameters[parameter.parameterName] = value
        return this
    }

    /**
     * build returns a copy, so adding afterwards leaves maps already built unchanged.
     */
    fun build(): Map<String, String> = LinkedHashMap(parameters)
}
