package velrato.android.features.vod.domain.api.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * An on-demand video as the video service lists it: its pictures and stream by URL, its length in
 * seconds, its category and difficulty by id.
 */
data class VideoJsonModel(
    val id: Int,
    val title: String,
    val image_url: String?,
    val video_url: String,
    val duration: Int,
    val category_id: Int?,
    val difficulty_id: Int?,
) : JsonModel
