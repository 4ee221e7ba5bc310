package velrato.android.common.domain.db.payment.iab

import javax.inject.Inject

/**
 * Where the payment sync finds the purchases to report: the preference store keeps them under
 * their product's key until the server has them.
 */
class IABPaymentRepository @Inject constructor()
