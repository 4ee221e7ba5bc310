/*
 * Wraps one SharedPreferences with typed getters and setters. Each setter commits right away
 * through its own apply. Several getters write a default the first time they find their key
 * missing: authType, sortClientsOption, selectedMetrics, getOrPutBoolean, getOrPutInt and
 * hasNonNoneAuthType. As a result, later reads and contains checks see a stored value. Encrypted
 * values go through CryptoHelper with retries, and a value that fails to decrypt is deleted from
 * the store.
 */
package velrato.android.common.domain.prefs

import android.content.SharedPreferences
import android.text.TextUtils
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.keystore.CryptoHelper
import velrato.android.logging.Logger

class VelratoPrefs(val preferences: SharedPreferences) {

    /**
     * Defaults to metric when nothing is stored; the weight setting below does the same.
     */
    val isLengthMetric: Boolean
        get() = preferences.getBoolean("profile.length_uses_metric", true)


    val isWeightMetric: Boolean
        get() = preferences.getBoolean("profile.weight_uses_metric", true)

    /**
     * Reading this while the key is missing stores none. After that, hasNonNoneAuthType no longer
     * derives basic from stored credentials.
     */
    val authType: String?
        get() {
            if (!preferences.contains("profile.authtype")) {
                preferences.edit().putString("profile.authtype", authTypeNone).apply()
                return authTypeNone
            }

            return preferences.getString("profile.authtype", authTypeNone)
        }

    /**
     * A missing key reads as -1, so both a missing key and a stored 0 count as not a test account.
     */
    val isTestAccount: Boolean
        get() = preferences.getLong("test_account_club_id", -1) > 0

    /** The signed-in user's id, 0 when no one is signed in. */
    val userId: Int
        get() = preferences.getInt("profile.userid", 0)

    /**
     * Returns 0 when no primary club is stored.
     */
    val primaryClubId: Long
        get() = preferences.getLong("profile.primary_club", 0)

    /**
     * Reading a non-string value with getString would throw ClassCastException, so the value is
     * overwritten first. apply updates memory at once, so the read below already sees
     * "first_name".
     */
    val sortClientsOption: String
        get() {
            // Reset the option when it is missing or not stored as a string
            if (preferences.all["sort_clients_option"] !is String) {
                val editor = preferences.edit()
                editor.putString("sort_clients_option", "first_name")
                editor.apply()
            }

            return getStringOrDefault("sort_clients_option", "first_name")
        }

    /**
     * An empty stored string saves weight, waist and fat as the default and bumps
     * profile.lastmodified. Otherwise the string is split on commas into a LinkedHashSet that
     * keeps order and drops duplicates; for example, "weight,fat,weight" gives [weight, fat].
     */
    val selectedMetrics: LinkedHashSet<String>
        get() {
            val selectedMetricsString = preferences.getString("profile.selected_metrics_array", "")!!
            val listToReturn = LinkedHashSet<String>()
            if (selectedMetricsString.isEmpty()) {
                listToReturn.add("weight")
                listToReturn.add("waist")
                listToReturn.add("fat")
                saveSelectedMetrics(listToReturn)
            } else {
                val split = selectedMetricsString.split(",")
                for (string in split) {
                    listToReturn.add(string)
                }
            }
            return listToReturn
        }

    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    /**
     * When the key exists, its stored value is returned; when it is missing, the default is stored
     * as well as returned. getOrPutInt works the same way.
     */
    fun getOrPutBoolean(key: String?, defaultValue: Boolean): Boolean {
        return if (preferences.contains(key)) {
            preferences.getBoolean(key, false)
        } else {
            preferences.edit().putBoolean(key, defaultValue).apply()
            defaultValue
        }
    }

    /**
     * Returns null when the key is absent. On a decrypt failure the key is removed before the
     * method decides what to do. That means a later call for a critical key returns null instead
     * of throwing again.
     */
    fun getDecryptedString(preferenceName: String): String? {
        val encrypted = preferences.getString(preferenceName, null) ?: return null

        return try {
            CryptoHelper.runWithRetries { CryptoHelper.decrypt(encrypted) }
        } catch (exception: java.lang.Exception) {
            Logger.logException(Throwable("Failed to decrypt encrypted preference: $preferenceName - clearing corrupted data", exception))

            // Удаляем поврежденные зашифрованные данные
            preferences.edit().remove(preferenceName).apply()

            // Email and password are treated as critical; their failure is thrown as
            // IllegalStateException rather than returned as null.
            if (preferenceName == "profile.email" || preferenceName == "profile.password") {
                throw IllegalStateException("Critical encrypted data corrupted: $preferenceName", exception)
            }

            // Для некритических данных (QR идентификаторы) возвращаем null - они перезагрузятся при необходимости
            if (preferenceName == "primary_club.resamania_identificator" || preferenceName == "primary_club.resamania_badge_number") {
                Logger.log("Cleared corrupted QR identificator: $preferenceName. It will be redownloaded.")
            } else {
                Logger.log("Cleared corrupted encrypted data: $preferenceName")
            }

            null
        }
    }

    fun getOrPutInt(key: String?, defaultValue: Int): Int {
        return if (preferences.contains(key)) {
            preferences.getInt(key, 0)
        } else {
            preferences.edit().putInt(key, defaultValue).apply()
            defaultValue
        }
    }

    fun getInt(key: String?, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getString(preferenceName: String): String? {
        return preferences.getString(preferenceName, null)
    }

    /**
     * The default only replaces a missing key; a stored value of another type throws.
     */
    fun getStringOrDefault(preferenceName: String, defaultValue: String): String {
        return preferences.getString(preferenceName, defaultValue)!!
    }

    /**
     * The origins of the body-metric devices the user connected; a copy that the caller may change.
     */
    fun getBodyMetricConnections(): MutableSet<String> =
        preferences.getStringSet("devices.body_metric_connections", emptySet())!!.toMutableSet()

    fun setBodyMetricConnections(connections: Set<String>) {
        putStringSet("devices.body_metric_connections", connections)
    }

    fun getStringSet(preferenceName: String, defaultValue: Set<String>): Set<String> {
        return preferences.getStringSet(preferenceName, defaultValue)!!
    }

    /**
     * When the auth type is missing, it is derived as basic only if both the email and password
     * keys exist, and as none otherwise. The derived type is stored, so the check runs only once.
     */
    fun hasNonNoneAuthType(): Boolean {
        if (!preferences.contains("profile.authtype")) {
            val authType = if (preferences.contains("profile.email") && preferences.contains("profile.password")) {
                authTypeBasic
            } else {
                authTypeNone
            }
            preferences.edit().putString("profile.authtype", authType).apply()
        }

        return authTypeNone != preferences.getString("profile.authtype", authTypeNone)
    }

    fun hasPreference(key: String): Boolean {
        return preferences.contains(key)
    }

    /**
     * The stored string holds ids between pipes. For example, "|12|34|" matches 34, while "|134|"
     * does not.
     */
    fun containsClubId(clubId: Long, preferenceKey: String): Boolean {
        return preferences.contains(preferenceKey) && preferences.getString(preferenceKey, "")!!.contains("|" + clubId + "|")
    }

    fun removePreference(preferenceName: String) {
        preferences.edit().remove(preferenceName).apply()
    }

    fun removePreferencesWithPrefix(preferencePrefix: String) {
        removeKeysWithPrefix(preferences, preferencePrefix)
    }

    fun putBoolean(preferenceName: String, preferenceValue: Boolean) {
        preferences.edit().putBoolean(preferenceName, preferenceValue).apply()
    }

    /**
     * A null or empty email is ignored. The encrypted email and credentials.timestamp are
     * committed by two separate applies.
     */
    fun saveEmail(email: String?) {
        if (!TextUtils.isEmpty(email)) {
            putEncryptedString("profile.email", email!!)
            preferences.edit().putLong("credentials.timestamp", System.currentTimeMillis()).apply()
        }
    }

    fun putEncryptedString(preferenceName: String, preferenceValue: String) {
        val encrypted = CryptoHelper.runWithRetries { CryptoHelper.encrypt(preferenceValue) }
        preferences.edit().putString(preferenceName, encrypted).apply()
    }

    fun putFloat(preferenceValue: Float, preferenceName: String?) {
        preferences.edit().putFloat(preferenceName, preferenceValue).apply()
    }

    fun putInt(preferenceValue: Int, preferenceName: String) {
        preferences.edit().putInt(preferenceName, preferenceValue).apply()
    }

    fun putLong(preferenceValue: Long, preferenceName: String) {
        preferences.edit().putLong(preferenceName, preferenceValue).apply()
    }

    /**
     * Metric names must not contain commas, because selectedMetrics splits on them when it reads
     * the string back.
     */
    fun saveSelectedMetrics(metrics: LinkedHashSet<String>) {
        val stringBuilder = TextUtils.join(",", metrics)
        preferences.edit()
            .putString("profile.selected_metrics_array", stringBuilder)
            .putLong("profile.lastmodified", System.currentTimeMillis())
            .apply()
    }

    /**
     * A null value removes the key, as putString with null is the same as remove.
     */
    fun putString(preferenceName: String, preferenceValue: String?) {
        preferences.edit().putString(preferenceName, preferenceValue).apply()
    }

    fun putStringSet(preferenceName: String, preferenceValue: Set<String>?) {
        preferences.edit().putStringSet(preferenceName, preferenceValue).apply()
    }

    /**
     * Auth types are stored as the toString of the AuthType values.
     */
    companion object {
        @JvmField
        val authTypeNone = AuthType.AUTH_TYPE_NONE.toString()
        @JvmField
        val authTypeBasic = AuthType.AUTH_TYPE_BASIC_AUTH.toString()
        @JvmField
        val authTypeOauth = AuthType.AUTH_TYPE_VG_OAUTH.toString()

        /**
         * An empty prefix matches every key. The prefix is unwrapped inside the filter, so a null
         * prefix throws only when at least one key is stored. All matches are removed in one
         * apply.
         */
        @JvmStatic
        fun removeKeysWithPrefix(preferences: SharedPreferences, prefix: String?) {
            val keySet = preferences.all.keys
                .filter { it.startsWith(prefix!!) }
            val editor = preferences.edit()
            for (key in keySet) {
                editor.remove(key)
            }
            editor.apply()
        }
    }
}
