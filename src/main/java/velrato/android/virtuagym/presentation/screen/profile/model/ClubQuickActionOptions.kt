package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.virtuagym.pro.duplex.R

/**
 * The club's quick actions on the user's profile (the club page), in the order they show; each is
 * reported when taken.
 */
enum class ClubQuickActionOptions(val titleResId: Int) {
    /**
     * Declaration order is the display order. The lower-cased name is reported as the content
     * name, so renaming a constant changes the reports.
     */
    CHAT(R.string.club_quick_action_chat),
    SCHEDULE(R.string.club_quick_action_schedule),
    VISITS(R.string.club_quick_action_visits),
    PURCHASES(R.string.club_quick_action_purchases),
    MEMBERSHIPS(R.string.club_quick_action_memberships),
    INVOICES(R.string.club_quick_action_invoices)
}
