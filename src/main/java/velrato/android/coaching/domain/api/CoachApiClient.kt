/*
 * Builds one Retrofit instance from MonolithRetrofitFactory and creates each coach API interface
 * from it, so all the clients share that instance.
 */
package velrato.android.coaching.domain.api

import velrato.android.coaching.domain.api.client.client.CoachClientApiClient
import velrato.android.coaching.domain.api.clubmember.coaches.client.ClubMemberCoachesApiClient
import velrato.android.coaching.domain.api.clubmember.permission.client.MemberPermissionsApiClient
import velrato.android.coaching.domain.api.medicalinfo.client.MedicalInfoApiClient
import velrato.android.coaching.domain.api.note.client.MemberNoteApiClient
import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/**
 * The platform API's coach endpoints, signed as the coach; each client is built on first use.
 */
class CoachApiClient @Inject constructor() {

    /**
     * Must be injected before any client is read; the lazy retrofit reads it and would throw if
     * unset.
     */
    @Inject
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory

    /**
     * The default lazy is synchronized, so only one Retrofit is made even across threads.
     */
    private val retrofit by lazy { monolithRetrofitFactory.createRetrofit() }

    val coachClientApiClient: CoachClientApiClient by lazy { retrofit.create(CoachClientApiClient::class.java) }

    val medicalInfoApiClient: MedicalInfoApiClient by lazy { retrofit.create(MedicalInfoApiClient::class.java) }

    val memberNoteApiClient: MemberNoteApiClient by lazy { retrofit.create(MemberNoteApiClient::class.java) }

    val memberPermissionsApiClient: MemberPermissionsApiClient by lazy { retrofit.create(MemberPermissionsApiClient::class.java) }

    /**
     * Named in full because this client's type is not imported.
     */
    val coachRegistrationApiClient: velrato.android.coaching.domain.api.registration.CoachRegistrationApiClient by lazy {
        retrofit.create(velrato.android.coaching.domain.api.registration.CoachRegistrationApiClient::class.java)
    }

    val clubMemberCoachesApiClient: ClubMemberCoachesApiClient by lazy { retrofit.create(ClubMemberCoachesApiClient::class.java) }
}
