package velrato.android.coaching.domain.model.medicalinfo

/**
 * What a medical info record of a client holds; stored and sent by its name.
 */
enum class MedicalInfoType {
    INJURY,
    INJURY_EXTRA_INFO,
    DISEASE,
    DISEASE_EXTRA_INFO,
    EMERGENCY_PHONE_NUMBER,
    EMERGENCY_CONTACT_NAME,
    MAIN_GOAL,
    MAIN_GOAL_EXTRA_INFO,
    MANDATORY_INTAKE;

    companion object {
        /**
         * This is an exact, case-sensitive match on the enum name. Null or an unknown name gives
         * null.
         */
        fun fromName(name: String?): MedicalInfoType? = entries.firstOrNull { it.name == name }
    }
}
