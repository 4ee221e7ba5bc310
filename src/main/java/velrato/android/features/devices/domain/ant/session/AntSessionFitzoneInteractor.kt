package velrato.android.features.devices.domain.ant.session

import velrato.android.coaching.domain.api.clubmemberdevice.requester.ClubMemberDeviceRequester
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import javax.inject.Inject

/**
 * An ANT hub session's link to the club's Fitzone screen: its socket, the member devices, saving
 * the session and its connection messages, as the component puts them together. Of these the
 * session service uses the socket.
 */
class AntSessionFitzoneInteractor @Inject constructor() {

    /**
     * Every collaborator is field-injected. None is set while the constructor runs, so use them
     * only after the component has injected this object.
     */
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var fitzoneSocketInteractor: FitzoneSocketInteractor

    @Inject
    lateinit var clubMemberDeviceRequester: ClubMemberDeviceRequester

    /**
     * The save interactor and the message factory come from the component, each with its own
     * fields already injected.
     */
    @Inject
    lateinit var antSessionSaveInteractor: AntSessionSaveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var connectionMessageFactory: AntSessionConnectionMessageFactory

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var heartRateSessionSquasher: HeartRateSessionSquasher
}
