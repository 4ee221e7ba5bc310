/*
 * Describes the client a workout is generated for: identity, goal, medical history, body data, and
 * which of these details are selected for use.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.goal.Goal

/**
 * Every field has a default, so ClientInfo() gives an empty male profile aged 0 with all six
 * ClientInfoType values selected.
 */
data class ClientInfo(
    val name: String? = null,
    val localMemberId: Int? = null,
    val mainGoal: Goal? = null,
    val injuries: List<MedicalInfo> = emptyList(),
    val chronicDiseases: List<MedicalInfo> = emptyList(),
    val gender: Gender = Gender.MALE,
    val weight: Weight? = null,
    val height: Height? = null,
    val age: Int = 0,
    val selectedInfoTypes: Set<ClientInfoType> = setOf(
        ClientInfoType.AGE,
        ClientInfoType.GOAL,
        ClientInfoType.WEIGHT,
        ClientInfoType.HEIGHT,
        ClientInfoType.INJURIES,
        ClientInfoType.CHRONIC_DISEASES,
    ),
    val profileImage: String? = null,
)
