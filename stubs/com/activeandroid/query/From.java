// Stand-in for ActiveAndroid's query.From (as reached from Select), written for this app from the way
// its code calls it (not the library's source). Only the members the app uses: where(sql, args...),
// execute() and executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelStore;

import java.util.List;

public final class From<T extends Model> {
    private final Class<T> type;
    private String where;
    private Object[] args;

    From(Class<T> type) {
        this.type = type;
    }

    /**
     * SQL condition on the model's table with ? placeholders; the args are bound as parameters
     * (Boolean as 1/0, Date as millis, a model as its row id, null as NULL).
     */
    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    /** All matching rows as models, in the table's row order. */
    public List<T> execute() {
        return ModelStore.select(type, where, args, false);
    }

    /** The first matching row as a model, or null when none matches. */
    public T executeSingle() {
        List<T> rows = ModelStore.select(type, where, args, true);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
