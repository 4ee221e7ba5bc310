/*
 * Compiles, on demand, one of two single-row lookups against food_definition, using the database
 * of the owning InsertOrUpdateFoodDefinitions. Both statements bind a single id parameter.
 */
package db.fooddefinition.statements;

import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions;

import kotlin.jvm.functions.Function0;

// Compiles one of the lookup statements used by InsertOrUpdateFoodDefinitions, selected by index.
public final /* synthetic */ class FoodDefinitionStatementSupplier implements Function0 {
    public final /* synthetic */ int index;
    /**
     * The database is read through this reference on every invoke, not at construction.
     */
    public final /* synthetic */ InsertOrUpdateFoodDefinitions operation;

    public /* synthetic */ FoodDefinitionStatementSupplier(InsertOrUpdateFoodDefinitions insertOrUpdateFoodDefinitions, int index) {
        this.index = index;
        this.operation = insertOrUpdateFoodDefinitions;
    }

    @Override
    public final Object invoke() {
        // Index 0 fetches the row's _id and any other index fetches timestamp_edit; LIMIT 1 keeps
        // the result to at most one row, even if several rows share the id.
        switch (this.index) {
            case 0:
                return operation.database.compileStatement("SELECT _id FROM food_definition WHERE id = ? LIMIT 1");
            default:
                return operation.database.compileStatement("SELECT timestamp_edit FROM food_definition WHERE id = ? LIMIT 1");
        }
    }
}
