package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/** The ways the coach can contact a client from the client's screen. */
enum class MessageOption(@StringRes val titleResId: Int) {
    /**
     * Each option's titleResId is its label in the client's contact dialog.
     */
    EMAIL(R.string.coach_client_message_email),
    CALL(R.string.coach_client_message_call),
    TEXT(R.string.coach_client_message_text),
    WHATSAPP(R.string.coach_client_message_whatsapp),
}
