package velrato.android.common.domain.model.banner

import velrato.android.common.data.unit.Timestamp

/**
 * A promotion a club shows on the home screen between validFrom and validTill (open-ended when
 * null); it opens link on the web, or appLink with appLinkData in the app.
 */
data class Banner(
    val id: Long,
    val title: String?,
    val image: String?,
    val link: String?,
    val appLink: String?,
    val appLinkData: String?,
    val validFrom: Timestamp?,
    val validTill: Timestamp?,
    val clubId: Long,
    val target: String?,
    val deleted: Boolean,
    val timestampCreated: Timestamp,
    val timestampEdit: Timestamp
)
