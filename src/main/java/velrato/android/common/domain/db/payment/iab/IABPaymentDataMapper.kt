package velrato.android.common.domain.db.payment.iab

import javax.inject.Inject

/**
 * The payment sync's data mapper: the purchases it reports live in the preference store, where the
 * sync clears each one once the server has it.
 */
class IABPaymentDataMapper @Inject constructor()
