package velrato.android.features.achievements.domain.model.achievementdefinition

/**
 * An achievement the platform awards: its server id, what it is called and its badge image.
 */
data class AchievementDefinition(val id: Long, val name: String?, val description: String?, val image: String?)
