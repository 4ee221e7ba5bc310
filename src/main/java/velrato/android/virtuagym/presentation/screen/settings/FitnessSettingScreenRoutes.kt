package velrato.android.virtuagym.presentation.screen.settings

/**
 * The settings screens, each a destination of the settings graph under its route.
 */
enum class FitnessSettingScreenRoutes {
    OVERVIEW, ACCOUNT, TRAINING, NOTIFICATIONS, GRANT_ACCESS, HELP, PRIVACY;

    /**
     * For example, GRANT_ACCESS gives "settings/grant_access". Renaming an entry changes its
     * route.
     */
    fun getRoute(): String = "settings/${name.lowercase()}"
}

/** The account screens under the account section's own graph. */
enum class AccountRoutes {
    ACCOUNT_DETAILS, DELETE_ACCOUNT;

    /**
     * For example, DELETE_ACCOUNT gives "settings/account/delete_account".
     */
    fun getRoute(): String = "settings/account/${name.lowercase()}"
}
