package velrato.android.common.domain.model.banner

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
}
