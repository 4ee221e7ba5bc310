package velrato.android.common.domain.model.club.feature

/**
 * One feature option of a club and whether the club enables it.
 */
data class ClubFeature(val type: ClubFeatureOption, val isEnabled: Boolean)
