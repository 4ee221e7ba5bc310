package velrato.android.common.domain.model.physicalcondition

/**
 * The user's physical condition, stored in the preferences by its technical name.
 */
enum class PhysicalCondition(val technicalName: String) {
    /**
     * The technical names are what is stored, so renaming one leaves stored values unmatched.
     */
    NORMAL("normal"),
    WHEELCHAIR("wheelchair")
}
