/*
 * Stores the video-on-demand content on the device: the videos as table rows, and the category and
 * difficulty options as sets of JSON strings in the preferences. The download writes the options
 * and then the videos, the detail screen reads one video by id, and the clean task removes all of
 * it.
 */
package velrato.android.features.vod.domain.db

import android.content.ContentValues
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWithFunction
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel
import javax.inject.Inject

/**
 * Keeps the video-on-demand content: the videos in the video_on_demand table, the category and
 * difficulty options as JSON in the preferences the video screens read them from.
 */
class VideoOnDemandDataMapper @Inject constructor() : DataMapper() {

    /** Replaces the stored videos with [videos]; gives how many were stored. */
    suspend fun replaceVideos(videos: List<VideoJsonModel>): Int = object : AsyncDatabaseTransaction() {
        override fun runTransaction(): Int {
            // Clears the table first, so videos missing from the new list are removed. For
            // example, 10 stored videos and 8 downloaded ones leave 8.
            database.delete(TABLE, null, null)
            videos.forEach { video ->
                database.insert(TABLE, null, ContentValues().apply {
                    put("id", video.id)
                    put("title", video.title)
                    put("image_url", video.image_url)
                    put("video_url", video.video_url)
                    put("duration", video.duration)
                    // A null id is stored as SQL NULL, and getVideo reads it back as null.
                    put("category_id", video.category_id)
                    put("difficulty_id", video.difficulty_id)
                })
            }
            // The count is the size of the list, not the number of rows that insert reported as
            // written.
            return videos.size
        }
    }.execute()

    fun saveOptions(categories: List<CategoryJsonModel>, difficulties: List<DifficultyJsonModel>) {
        val categoryAdapter = MoshiInstance.moshi.adapter(CategoryJsonModel::class.java)
        val difficultyAdapter = MoshiInstance.moshi.adapter(DifficultyJsonModel::class.java)
        // Stored as sets, so two options with identical JSON collapse into one, and their order is
        // not kept.
        VelratoAppBase.prefs.putStringSet(CATEGORY_OPTIONS, categories.map { categoryAdapter.toJson(it) }.toSet())
        VelratoAppBase.prefs.putStringSet(DIFFICULTY_OPTIONS, difficulties.map { difficultyAdapter.toJson(it) }.toSet())
    }

    /** The stored video [id], or null when none is stored. */
    suspend fun getVideo(id: Int): VideoJsonModel? =
        SelectDatabaseOperation(SqlQueryBuilder().from(TABLE).where("id").equalTo(id).build()).execute().mapCursorWithFunction {
            // A null title or video_url comes back as an empty string. Category and difficulty are
            // read as nullable longs, so a NULL column stays null.
            VideoJsonModel(
                CursorHelper.getInt(it, "id"), CursorHelper.getString(it, "title").orEmpty(), CursorHelper.getString(it, "image_url"),
                CursorHelper.getString(it, "video_url").orEmpty(), CursorHelper.getInt(it, "duration"),
                CursorHelper.getNullableLong(it, "category_id")?.toInt(), CursorHelper.getNullableLong(it, "difficulty_id")?.toInt(),
            )
        }.firstOrNull()

    /** Deletes the stored videos and options. */
    suspend fun deleteAll(): Int {
        // The options are removed first, then the rows. The count returned is the number of
        // deleted rows.
        VelratoAppBase.prefs.removePreference(CATEGORY_OPTIONS)
        VelratoAppBase.prefs.removePreference(DIFFICULTY_OPTIONS)
        return deleteAllRows(TABLE)
    }

    companion object {
        const val TABLE = "video_on_demand"
        /**
         * id is the primary key, so two videos with the same id cannot both be stored.
         */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY, title TEXT, image_url TEXT, video_url TEXT, " +
            "duration INTEGER, category_id INTEGER, difficulty_id INTEGER)"
        const val CATEGORY_OPTIONS = "video_on_demand.category_options_json"
        const val DIFFICULTY_OPTIONS = "video_on_demand.difficulty_options_json"
    }
}
