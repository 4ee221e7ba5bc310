package velrato.android.common.data.db

/**
 * Builds a SELECT statement step by step. where/and/or name a column that the next call compares
 * (equalTo, compare, isNull, isNotNull, whereIdsIn); a name that no comparison follows stands as a
 * condition of its own, e.g. "(a = 1 OR b = 2)". Values are bound as "?" arguments.
 */
class SqlQueryBuilder {

    class SqlQuery(val sql: String, val args: Array<String>)

    private var columns = listOf("*")
    private val tables = mutableListOf<String>()
    private val joins = StringBuilder()
    private val conditions = StringBuilder()
    private val args = mutableListOf<String>()
    /**
     * A column named but not yet compared; the next comparison, connector call or build consumes
     * it.
     */
    private var pendingColumn: String? = null
    private var pendingConnector = ""
    private val groupBy = mutableListOf<String>()
    private val orderBy = mutableListOf<String>()
    private var limit: Int? = null
    private val raw = StringBuilder()
    private var rawQuery: String? = null

    fun select(vararg columns: String) = apply { this.columns = columns.toList() }

    fun from(vararg tables: String) = apply { this.tables += tables }

    /** For example join("INNER JOIN", "club_feature") followed by on("club.id = club_feature.club_id"). */
    fun join(type: String, table: String) = apply { joins.append(" $type $table") }

    fun on(condition: String) = apply { joins.append(" ON $condition") }

    /** The first condition; a later call joins with AND like [and]. */
    fun where(column: String) = and(column)

    fun and(column: String) = startCondition(" AND ", column)

    fun or(column: String) = startCondition(" OR ", column)

    fun equalTo(value: Any) = compare("=", value)

    /**
     * The operator and column names go into the SQL as given; only the value is bound.
     */
    fun compare(operator: String, value: Any) = completeCondition("$operator ?", listOf(value))

    fun isNull() = completeCondition("IS NULL", emptyList())

    fun isNotNull() = completeCondition("IS NOT NULL", emptyList())

    /** An empty list matches no row. */
    fun whereIdsIn(ids: List<Long>) = completeCondition("IN (${ids.joinToString(",") { "?" }})", ids)

    /** Keeps one row for each value of the column just named, in place of comparing it. */
    fun distinct() = apply {
        // The column joins GROUP BY in call order, together with groupBy's columns.
        pendingColumn?.let { groupBy += it }
        pendingColumn = null
    }

    fun groupBy(vararg columns: String) = apply { groupBy += columns }

    fun orderBy(vararg terms: String) = apply { orderBy += terms }

    fun limit(limit: Int) = apply { this.limit = limit }

    /** Appended as given after everything else, e.g. " OFFSET 40" after the limit. */
    fun appendRaw(sql: String) = apply { raw.append(sql) }

    /** Uses the statement as given in place of the built one. */
    fun rawQuery(sql: String) = apply { rawQuery = sql }

    fun build(): SqlQuery {
        flushPendingColumn()
        // A raw statement drops columns, tables, joins and conditions, but keeps the bound args
        // and the appended text.
        rawQuery?.let { return SqlQuery(it + raw, args.toTypedArray()) }

        val sql = StringBuilder("SELECT ").append(columns.joinToString(", "))
        sql.append(" FROM ").append(tables.joinToString(", ")).append(joins)
        val where = conditions.toString().trim()
        // A condition given as a whole clause keeps its own WHERE.
        if (where.isNotEmpty()) sql.append(if (where.startsWith("WHERE ", true)) " " else " WHERE ").append(where)
        if (groupBy.isNotEmpty()) sql.append(" GROUP BY ").append(groupBy.joinToString(", "))
        if (orderBy.isNotEmpty()) sql.append(" ORDER BY ").append(orderBy.joinToString(", "))
        limit?.let { sql.append(" LIMIT ").append(it) }
        sql.append(raw)
        return SqlQuery(sql.toString(), args.toTypedArray())
    }

    private fun startCondition(connector: String, column: String) = apply {
        flushPendingColumn()
        // The first condition gets no connector, so where, and and or open alike.
        // where("a").equalTo(1).or("b").equalTo(2) gives "a = ? OR b = ?" with args "1", "2"; no
        // parentheses are added.
        pendingConnector = if (conditions.isEmpty()) "" else connector
        pendingColumn = column
    }

    private fun completeCondition(comparison: String, values: List<Any>) = apply {
        // A comparison with no column just named, e.g. two equalTo calls in a row, throws
        // IllegalStateException.
        val column = checkNotNull(pendingColumn) { "No column to compare" }
        conditions.append(pendingConnector).append(column).append(' ').append(comparison)
        // Every argument is bound as text; booleans become "1" or "0" to match how they are
        // stored.
        values.forEach { args += if (it is Boolean) (if (it) "1" else "0") else it.toString() }
        pendingColumn = null
    }

    private fun flushPendingColumn() {
        pendingColumn?.let { conditions.append(pendingConnector).append(it) }
        pendingColumn = null
    }
}
