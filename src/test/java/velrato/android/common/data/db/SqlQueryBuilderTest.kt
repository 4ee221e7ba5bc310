/*
 * Checks the SQL text and bound arguments that the fluent SqlQueryBuilder produces. Comparisons
 * become placeholders, bare conditions are copied as written, clauses come out in SQL order
 * whatever the call order, and a raw query replaces the built one.
 */
package velrato.android.common.data.db

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SqlQueryBuilderTest {

    @Test
    fun comparedColumnsBindTheirValuesAsArguments() {
        val query = SqlQueryBuilder().from("t").where("a").equalTo(5).or("b").isNull()
            .and("c").compare(">", "0").and("d").equalTo(true).build()

        assertEquals("SELECT * FROM t WHERE a = ? OR b IS NULL AND c > ? AND d = ?", query.sql)
        // Values are bound as strings in the order they are used, and true becomes "1".
        assertArrayEquals(arrayOf("5", "0", "1"), query.args)
    }

    @Test
    fun aConditionWithoutComparisonStandsAsGiven() {
        val grouped = SqlQueryBuilder().from("t").where("(x = 1 OR y = 2)").and("z").isNotNull().build()
        // A condition that already starts with WHERE, even after leading spaces, gets no second
        // WHERE.
        val wholeClause = SqlQueryBuilder().from("t").where("  WHERE x = 1").orderBy("x ASC").build()

        assertEquals("SELECT * FROM t WHERE (x = 1 OR y = 2) AND z IS NOT NULL", grouped.sql)
        assertEquals("SELECT * FROM t WHERE x = 1 ORDER BY x ASC", wholeClause.sql)
    }

    @Test
    fun clausesComeInSqlOrderWhateverTheCallOrder() {
        // whereIdsIn gives each id its own placeholder, and the appendRaw text is placed last,
        // after LIMIT.
        val query = SqlQueryBuilder().limit(2).orderBy("a DESC", "b ASC").groupBy("a").select("a", "b")
            .from("t").join("INNER JOIN", "u").on("t.id = u.t_id").where("b").whereIdsIn(listOf(3L, 4L))
            .appendRaw(" OFFSET 4").build()

        assertEquals(
            "SELECT a, b FROM t INNER JOIN u ON t.id = u.t_id WHERE b IN (?,?) GROUP BY a ORDER BY a DESC, b ASC LIMIT 2 OFFSET 4",
            query.sql
        )
        assertArrayEquals(arrayOf("3", "4"), query.args)
    }

    @Test
    fun distinctKeepsOneRowPerValueOfTheNamedColumn() {
        // distinct() turns the current column into a GROUP BY and drops it from the WHERE clause.
        val query = SqlQueryBuilder().from("t").where("guid").distinct().and("dirty").equalTo(1).build()

        assertEquals("SELECT * FROM t WHERE dirty = ? GROUP BY guid", query.sql)
    }

    @Test
    fun aRawQueryReplacesTheBuiltOne() {
        assertEquals("SELECT 1", SqlQueryBuilder().from("t").rawQuery("SELECT 1").build().sql)
    }
}
