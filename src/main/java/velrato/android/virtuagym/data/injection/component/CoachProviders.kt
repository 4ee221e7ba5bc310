package velrato.android.virtuagym.data.injection.component

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.injection.component.ApplicationComponent

/**
 * Builds the coaching objects that the screens' components hand out, wired as the fitness app's
 * component wires them; each call gives a new one.
 */
class CoachProviders(private val applicationComponent: ApplicationComponent) {

    fun coachClientRepository() = CoachClientRepository().also { it.coachClientMapper = CoachClientMapper() }

    fun coachClientDataMapper() = CoachClientDataMapper().also { it.coachClientMapper = CoachClientMapper() }

    fun medicalInfoRepository() = MedicalInfoRepository().also {
        it.medicalInfoMapper = MedicalInfoMapper()
        it.coachClientRepository = coachClientRepository()
    }

    fun medicalInfoDataMapper() = MedicalInfoDataMapper().also {
        it.medicalInfoMapper = MedicalInfoMapper()
        it.coachClientRepository = coachClientRepository()
    }

    fun medicalInfoFactory() = MedicalInfoFactory().also { it.coachClientRepository = coachClientRepository() }

    fun memberNoteRepository() = MemberNoteRepository().also {
        it.memberNoteMapper = MemberNoteMapper()
        it.coachClientRepository = coachClientRepository()
    }

    fun coachApiClient() = CoachApiClient().also { it.monolithRetrofitFactory = monolithRetrofitFactory() }

    fun monolithRetrofitFactory() = MonolithRetrofitFactory().also {
        it.platformUrl = applicationComponent.platformUrl()
        it.userCredentialsProvider = UserCredentialsProvider()
        it.actAsOtherAccountProvider = ActAsOtherAccountProvider()
        it.certificateTransparencyProvider = CertificateTransparencyProvider()
        it.appInformationProvider = AppInformationProvider()
        it.context = applicationComponent.applicationContext()
    }
}
