/*
 * Maps one input value to one output value, with the operation picked by the integer kind fixed at
 * construction. invoke casts p1 to the type that kind expects, so an input of the wrong type
 * throws ClassCastException. Some kinds convert values or wrap them in Single, some read a Cursor
 * and close it, and one builds an SQL name filter. Kinds 15 and 17 write to VelratoAppBase.prefs
 * and return Unit, and any kind not listed also returns Unit.
 */
package velrato.android.activity_core.domain.sync.plandefinition.send

import android.database.Cursor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.foodplan.response.FoodPlanPutResponse
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.model.clubgoal.ClubGoal
import java.util.Locale
import rx.Single

class SyncMappingFunction(val kind: Int) : Function1<Any?, Any?> {

    constructor(clubFeatureDataMapper: ClubFeatureDataMapper, kind: Int) : this(kind)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> Unit
            1 -> if (p1 as Boolean) 1 else 0
            2 -> false
            3 -> true
            4 -> Single.just(p1 as Int?)
            5 -> Single.just(p1 as Int?)
            6 -> Single.just(p1 as Number?)
            // toInt truncates toward zero, so 3.9 becomes 3.
            7 -> Single.just((p1 as Number).toInt())
            8 -> true
            // Unlike kind 11, an empty list gives null here instead of throwing.
            9 -> (p1 as List<*>).firstOrNull()
            10 -> {
                // single quotes are doubled so the search term stays inside the SQL string literals
                val searchTerm = (p1 as String?)?.replace("'", "''")
                "(firstname LIKE '%$searchTerm%' OR lastname LIKE '%$searchTerm%')"
            }
            // first() throws NoSuchElementException on an empty list.
            11 -> (p1 as List<*>).first()
            // This is true only for two-letter language codes: "en" gives true, while a
            // three-letter code such as "fil" gives false.
            12 -> (p1 as Locale).language.length == 2
            13 -> (p1 as Locale).language
            14 -> {
                val locale = p1 as Locale
                Pair(locale.displayLanguage, locale.language)
            }
            15 -> {
                VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", p1 as Set<String>)
                Unit
            }
            16 -> {
                val cursor = p1 as Cursor
                // Only the first row is read. Each column whose integer value is above zero adds
                // its name to the set, so values 1, 0, 2 yield the first and third column names.
                cursor.moveToFirst()
                val clubFeatures = mutableSetOf<String>()
                for (i in 0 until cursor.columnCount) {
                    val featureEnabled = CursorHelper.getInt(cursor, cursor.getColumnName(i)) > 0
                    if (featureEnabled) {
                        clubFeatures.add(cursor.getColumnName(i))
                    }
                }
                cursor.close()
                clubFeatures
            }
            17 -> {
                val memberIds = p1 as Pair<*, *>
                VelratoAppBase.prefs.putString("member.external_member_id", memberIds.first as String?)
                VelratoAppBase.prefs.putString("member.club_member_id", memberIds.second as String?)
                Unit
            }
            18 -> {
                val cursor = p1 as Cursor
                var value: String? = null
                if (cursor.count > 0) {
                    // A fresh cursor sits before the first row, so moveToNext lands on row one. An
                    // empty cursor yields null, and the cursor is closed in both cases.
                    cursor.moveToNext()
                    value = CursorHelper.getString(cursor, ClubMemberTable.COLUMN_EXTERNAL_MEMBER_ID)
                }
                cursor.close()
                value
            }
            19 -> {
                val cursor = p1 as Cursor
                var value: String? = null
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    value = CursorHelper.getString(cursor, ClubMemberTable.COLUMN_CLUB_MEMBER_ID)
                }
                cursor.close()
                value
            }
            20 -> !(p1 as ClubGoal).isDeleted
            21 -> (p1 as ClubGoal).id
            22 -> !(p1 as ClubGoal).isDeleted
            23 -> (p1 as ClubGoal).id
            24 -> 0
            25 -> (p1 as FoodPlanPutResponse).result.plan_id
            26 -> 0
            27 -> p1 as Single<*>
            28 -> (p1 as List<*>).firstOrNull()
            else -> Unit
        }
    }
}
