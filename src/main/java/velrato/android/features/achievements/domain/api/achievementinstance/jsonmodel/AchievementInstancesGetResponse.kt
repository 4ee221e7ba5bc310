package velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel

import velrato.android.networking.api.response.GetResponseWithListResult

data class AchievementInstancesGetResponse(override val result: List<AchievementInstanceJsonModel>?) :
    GetResponseWithListResult<AchievementInstanceJsonModel>()
