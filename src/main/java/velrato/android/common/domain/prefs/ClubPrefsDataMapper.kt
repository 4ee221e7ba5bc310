/*
 * Writes a Club into the app preferences as flat "primary_club.", "feature." and profile keys, and
 * can also write CustomHomeScreenSettings on their own. saveClub uses one editor for all of it. It
 * first queues removal of the stale club and feature keys, then queues puts that replace those
 * removals for every value it still has, and commits everything with a single apply. The
 * home-screen keys in primaryClubKeys are left out of the first sweep and are cleared only by
 * putHomeScreenSettings. So they survive a club save whose customHomeScreenSettings is null. Both
 * save paths share putHomeScreenSettings and the editor helpers in the companion.
 */
package velrato.android.common.domain.prefs

import android.content.SharedPreferences
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import javax.inject.Inject

/**
 * Holds no state; every call reads and writes the preferences held by VelratoAppBase.prefs.
 */
class ClubPrefsDataMapper @Inject constructor(

) : IClubPrefsDataMapper {

    /**
     * Order matters here: a put queued after a remove in the same editor wins, so the removals
     * come first. Any value left null or empty ends up absent. For example, a club whose name is
     * "" keeps no "primary_club.name" key after apply.
     */
    override fun saveClub(club: Club) {
        val prefs = VelratoAppBase.prefs.preferences
        val editor = prefs.edit()

        // Сначала удаляем старые настройки клуба, но сохраняем кастомный домашний экран
        val keysToRemove = prefs.all.keys.filter { it.startsWith("primary_club.") && it !in primaryClubKeys }
        keysToRemove.forEach { editor.remove(it) }

        editor
            .putLong("profile.primary_club", club.id)

            .also { chain -> club.trialEndTimestamp?.let { chain.putLong("primary_club.superclub_id", it.toLong()) } }

            .putNonEmptyText("primary_club.name", club.name)
            .putNonEmptyText("primary_club.domain", club.domain)
            .putNonEmptyText("primary_club.facebook_url", club.primaryColor)
            .putNonEmptyText("primary_club.pro_link", club.accentColor)
            .putNonEmptyText("primary_club.logo", club.logoUrl)
            .putNonEmptyText("primary_club.logo_bg", club.timeZone)
            .putNonEmptyText("primary_club.android_application_id", club.androidAppId)
            .putNonEmptyText("primary_club.neo_health_affiliate_club_shop_link", club.sportType)
            .putNonEmptyText("primary_club.language", club.lang)
            .putNonEmptyText("primary_club.country_code", club.countryCode)
            .putNonEmptyText("primary_club.currency_sign", club.stateName)

            .putInt("primary_club.gradient_start", club.closingHour)
            .putInt("primary_club.gradient_end", club.maxCapacity)
            .putInt("primary_club.accent_color", club.sortOrder)
            .putInt("primary_club.colour", club.openingHour)
            .putInt("primary_club.portal_group_id", club.currencyCode)
            .putBoolean("primary_club.is_nonfitness", club.isActive)
            .putBoolean("primary_club.is_freemium_coaching", club.isPublic)

            .putLong("primary_club.qr_code_cache_min_timestamp", club.createdTimestamp ?: 0)

        // When this is null, the home-screen keys stored earlier stay as they are.
        club.customHomeScreenSettings?.let {
            putHomeScreenSettings(it, editor)
        }

        // Every stored "feature." key is dropped; the keys put after this in the same editor replace
        // the pending removal, so the QR code provider is put here.
        VelratoAppBase.prefs.preferences
                .all
                .keys
                .filter { it.startsWith("feature.") }
                .forEach { editor.remove(it) }
        // A null technical name works as a removal, because putString with null is the same as
        // remove.
        editor.putString("feature.qr_code_provider", club.qrCodeProvider?.technicalName)

        // Each feature gets its own boolean key. If two features share a key, the later one in the
        // list wins.
        club.features?.forEach { feature ->
            editor.putBoolean("feature.${feature.type.key}", feature.isEnabled)
        }

        // Without a coach membership, these three keys stay removed by the earlier sweep.
        club.coachMembership?.let {
            editor
                    .putString("primary_club.coach_app_membership_type", it.membershipType)
                    .putString("primary_club.coach_app_membership_tier", it.tierClass().simpleName)
                    .putInt("primary_club.coach_app_membership_max_clients", it.maxClients)
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // all the changes above land together.
        editor.apply()
    }

    /**
     * Uses its own editor, so only the home-screen keys change and the rest of the club data
     * stays.
     */
    override fun saveHomeScreenSettings(settings: CustomHomeScreenSettings) =
        VelratoAppBase.prefs.preferences.edit().also { putHomeScreenSettings(settings, it) }.apply()

    internal companion object {

        // These keys are spared by the sweep in saveClub and are cleared as a group only by
        // putHomeScreenSettings.
        val primaryClubKeys = setOf(
                "primary_club.homescreen_background_color",

                "primary_club.horizontal_text_alignment",
                "primary_club.text_shadow_enabled",
                "primary_club.items_per_row",
                "primary_club.homescreen_items_shape",
                "primary_club.header_background_type",
                "primary_club.use_background_image",
                "primary_club.background_image",
                "primary_club.background_overlay_color",
                "primary_club.background_overlay_opacity",
                "primary_club.homescreen_tile_border_color",
        )

        // All listed keys are removed first, so any setting that is null or empty is absent
        // afterwards. The two exceptions are header_background_type, which is stored as "" when
        // null, and the overlay opacity, which falls back to 1.0f.
        private fun putHomeScreenSettings(
                settings: CustomHomeScreenSettings,
                editor: SharedPreferences.Editor
        ) {
            // Функция обновляет только CustomHomeScreenSettings, указываем явно ключи на удаление
            primaryClubKeys.forEach(editor::remove)

            editor
                    .putNonEmptyString(
                            "primary_club.homescreen_background_color",
                            settings.homescreenBackgroundColor
                    )
                    .putNonEmptyString(
                            "primary_club.horizontal_text_alignment",
                            settings.horizontalTextAlignment
                    )
                    .putBoolean(
                            "primary_club.text_shadow_enabled",
                            settings.textShadowEnabled
                    )
                    .putInt("primary_club.items_per_row", settings.itemsPerRow)
                    .putNonEmptyString(
                            "primary_club.homescreen_items_shape",
                            settings.homescreenItemsShape
                    )
                    .putString(
                            "primary_club.header_background_type",
                            settings.headerBackgroundType ?: ""
                    )
                    .putBoolean(
                            "primary_club.use_background_image",
                            settings.useBackgroundImage
                    )
                    .putNonEmptyString(
                            "primary_club.background_image",
                            settings.backgroundImage
                    )
                    .putNonEmptyString(
                            "primary_club.background_overlay_color",
                            settings.backgroundOverlayColor
                    )
                    .putFloat(
                            "primary_club.background_overlay_opacity",
                            settings.backgroundOverlayOpacity ?: 1.0f
                    )
                    .putNonEmptyString(
                            "primary_club.homescreen_tile_border_color",
                            settings.homescreenTileBorderColor
                    )
        }

        // Skips the put for null or "" and returns the same editor so the calls can chain.
        private fun SharedPreferences.Editor.putNonEmptyString(
                key: String,
                value: String?
        ): SharedPreferences.Editor = this.apply {
            value?.let { notEmptyValue -> if (notEmptyValue.isNotEmpty()) this.putString(key, value) }
        }

        // Follows the same rule as putNonEmptyString: a null or empty value leaves the key
        // untouched in this editor.
        private fun SharedPreferences.Editor.putNonEmptyText(
                key: String,
                value: String?
        ): SharedPreferences.Editor {
            val notEmptyValue = value
            if (!notEmptyValue.isNullOrEmpty()) {
                this.putString(key, value)
            }
            return this
        }
    }
}
