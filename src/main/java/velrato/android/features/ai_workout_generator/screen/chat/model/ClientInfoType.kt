/*
 * Lists the client details that can be selected, as held in ClientInfo.selectedInfoTypes.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

enum class ClientInfoType {
    AGE,
    GOAL,
    WEIGHT,
    HEIGHT,
    INJURIES,
    CHRONIC_DISEASES,
}
