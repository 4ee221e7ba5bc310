package velrato.android.features.vod.domain.api.jsonmodel

/**
 * A category of the on-demand videos.
 */
data class CategoryJsonModel(override val id: Int, val code: String?, val name: String) : IdentifiableJsonModel
