package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel

/**
 * Tells the act-as-other-account interceptor whether requests read another account's data: a user
 * picked in the developer settings ("dev.act_as_user") or the store's test account. Only reads are
 * allowed then.
 */
open class ActAsOtherAccountProvider {

    @JvmField var devSettingsModel = DevSettingsModel()

    @JvmField var userDetails: UserDetails? = null

    var resourceRetriever: ResourceRetriever? = null

    /**
     * Either source alone turns on the read-only restriction.
     */
    open fun isActAsOtherAccountEnabled(): Boolean =
        devSettingsModel.isActAsUserEnabled || isActAsAppleTestAccountEnabled()

    open fun isActAsAppleTestAccountEnabled(): Boolean = VelratoAppBase.prefs.isTestAccount

    /**
     * This is -1 when no club id has been stored.
     */
    open fun getAppleTestAccountClubId(): Long =
        VelratoAppBase.prefs.preferences.getLong("test_account_club_id", -1)

    open fun getActAsUserId(): Long = devSettingsModel.actAsUserId

    open fun getErrorMessage(): String = "Changes are not allowed while acting as another account"
}

/**
 * For clients that never act as another account, such as the token service.
 */
class ActAsOtherAccountProviderEmpty : ActAsOtherAccountProvider() {
    /**
     * Only this check is overridden. The other getters still read the preferences and developer
     * settings.
     */
    override fun isActAsOtherAccountEnabled() = false
}
