package velrato.android.common.domain.model.banner

import android.content.ContentValues
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.banner.jsonmodel.BannerJsonModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class BannerMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<Banner>,
    Mapper.JsonModelMapper<BannerJsonModel, Banner> {

    /**
     * Server times are in seconds. Optional validity bounds stay null when absent rather than
     * becoming epoch zero.
     */
    fun toBanner(jsonModel: BannerJsonModel) = Banner(
        jsonModel.id,
        jsonModel.title,
        jsonModel.image,
        jsonModel.link,
        jsonModel.appLink,
        jsonModel.appLinkData,
        jsonModel.validFrom?.let { Timestamp(it, TimeUnit.SECONDS) },
        jsonModel.validTill?.let { Timestamp(it, TimeUnit.SECONDS) },
        jsonModel.clubId,
        jsonModel.target,
        jsonModel.deleted == 1,
        Timestamp(jsonModel.timestampCreated, TimeUnit.SECONDS),
        Timestamp(jsonModel.timestampEdit, TimeUnit.SECONDS)
    )

    override fun fromJsonModel(jsonModel: BannerJsonModel): Banner = toBanner(jsonModel)

    /**
     * Each element is mapped independently, and an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<BannerJsonModel>): List<Banner> = jsonModels.map { toBanner(it) }

    /** Times are stored in seconds, the booleans as 1 or 0; the columns are those of BannerTable. */
    override fun toContentValues(entity: Banner) = ContentValues().apply {
        put("id", entity.id)
        put("title", entity.title)
        put("image", entity.image)
        put("link", entity.link)
        put("app_link", entity.appLink)
        put("app_link_data", entity.appLinkData)
        put("valid_from", entity.validFrom?.getSeconds())
        put("valid_till", entity.validTill?.getSeconds())
        put("club_id", entity.clubId)
        put("target", entity.target)
        put("deleted", if (entity.deleted) 1 else 0)
        put("timestamp_created", entity.timestampCreated.getSeconds())
        put("timestamp_edit", entity.timestampEdit.getSeconds())
    }
}
