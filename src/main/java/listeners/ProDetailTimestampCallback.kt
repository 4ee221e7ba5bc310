/*
 * Normalizes the picked Timestamp and passes it to the activity's presenter, which updates either
 * the activated-since or the expires-after value. Any value that is not a Timestamp makes the cast
 * throw.
 */
package listeners

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity

// kind 0 receives the picked pro start date, any other kind the picked pro end date.
class ProDetailTimestampCallback(val activity: ClubMemberProDetailActivity, val kind: Int) : (Any?) -> Unit {

    override fun invoke(selectedTimestamp: Any?) {
        when (kind) {
            0 -> {
                activity.run {
                    presenter.updateProActivatedSince(Timestamp.normalize(selectedTimestamp as Timestamp))
                }
            }
            else -> {
                activity.run {
                    presenter.updateProExpiresAfter(Timestamp.normalize(selectedTimestamp as Timestamp))
                }
            }
        }
    }
}
