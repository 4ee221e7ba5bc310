package velrato.android.features.vod.domain.api.jsonmodel

/**
 * A difficulty level of the on-demand videos.
 */
data class DifficultyJsonModel(override val id: Int, val name: String) : IdentifiableJsonModel
