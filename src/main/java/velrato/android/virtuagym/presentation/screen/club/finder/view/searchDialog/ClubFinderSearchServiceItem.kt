package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.url.PlatformUrl
import javax.inject.Inject

/**
 * A service the club finder's search can filter on (a sauna, child care...): its name, its icon
 * on the platform's static host and whether it is checked.
 */
class ClubFinderSearchServiceItem(val service: ClubServiceJsonModel, var isChecked: Boolean = false) {

    /**
     * Must be injected before iconUrl is read for a non-blank icon. Otherwise the lateinit read
     * throws.
     */
    @Inject
    lateinit var platformUrl: PlatformUrl

    /** The icon's address on the static host, or null for a service without an icon. */
    val iconUrl: String?
        get() = service.icon?.takeIf { it.isNotBlank() }?.let {
            if (it.startsWith("http")) it else "https://" + platformUrl.staticHostname + "/" + it.trimStart('/')
        }
}
