package velrato.android.features.vod.domain.api.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A video-on-demand option (a category, a difficulty) named by its id.
 */
interface IdentifiableJsonModel : JsonModel {
    /**
     * The value the videos' category_id and difficulty_id refer to.
     */
    val id: Int
}
