package velrato.android.common.domain.conversion

import javax.inject.Inject

/**
 * Handed out by the application component; no caller uses a member of it yet.
 */
class DimensionConverter @Inject constructor()
