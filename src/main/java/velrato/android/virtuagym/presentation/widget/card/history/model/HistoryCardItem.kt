package velrato.android.virtuagym.presentation.widget.card.history.model

import velrato.android.common.data.unit.Timestamp

/**
 * An entry of the history card, on its [date].
 */
data class HistoryCardItem(val date: Timestamp)
