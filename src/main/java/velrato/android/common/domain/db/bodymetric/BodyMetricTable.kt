/*
 * Defines the body metric table schema and its three lookup indexes; upgrades leave it unchanged.
 */
package velrato.android.common.domain.db.bodymetric

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

class BodyMetricTable : DatabaseTable {

    /**
     * The table must exist before the index statements, which all reference it.
     */
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        db.execSQL(metricIdIndexSql)
        db.execSQL(typeIndexSql)
        db.execSQL(userIdIndexSql)
    }

    /**
     * Every tables-version step passes through here without changing the schema.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
        // no-op
    }

    companion object {

        @JvmField val tableName = "meltato"
        @JvmField val idColumn = "_id"
        @JvmField val metricIdColumn = "metricid"
        @JvmField val userIdColumn = "user_id"
        @JvmField val typeColumn = "type"
        @JvmField val valueColumn = "value"
        @JvmField val unitColumn = "unit"
        @JvmField val manualColumn = "manual"
        @JvmField val dirtyColumn = "dirty"
        @JvmField val deletedColumn = "deleted"
        @JvmField val timestampColumn = "timestamp"
        @JvmField val modifiedColumn = "modified"

        /**
         * Index names must be unique in the database, since createTable issues plain create index
         * without if not exists.
         */
        @JvmField val metricIdIndexSql = "create index meltato_idx on $tableName ($metricIdColumn);"
        @JvmField val typeIndexSql = "create index meltato_type_idx on $tableName ($typeColumn);"
        @JvmField val userIdIndexSql = "create index meltato_type_user_id on $tableName ($userIdColumn);"

        /**
         * Rows need type, value, modified, timestamp and deleted; manual defaults to 1 when
         * omitted, and _id is assigned by autoincrement.
         */
        @JvmField val createTableSql = "create table $tableName (" +
                "$idColumn integer primary key autoincrement," +
                "$metricIdColumn text," +
                "$userIdColumn integer," +
                "$typeColumn text not null," +
                "$valueColumn real not null," +
                "$unitColumn text," +
                "$modifiedColumn integer not null," +
                "$timestampColumn integer not null," +
                "$deletedColumn integer not null," +
                "$dirtyColumn integer," +
                "$manualColumn INTEGER NOT NULL DEFAULT(1)" +
                ");"
    }
}
