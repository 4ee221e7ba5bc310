/*
 * Bridges each refresh-timer tick into the presenter's coroutine scope so the QR code is rebuilt.
 */
package velrato.android.qr_code_check_in.presentation.screen.presenter

import kotlinx.coroutines.launch

internal class QrCodeRefreshTimerSubscription(private val presenter: QrCodeGeneratorPresenter) : (Long) -> Unit {

    override fun invoke(timer: Long) {
        // Each tick launches its own coroutine; the tick count is ignored.
        presenter.presenterScope.launch {
            presenter.refreshQrCode()
        }
    }

}
