// Stand-in for ActiveAndroid's query.Delete, written for this app from the way its code calls it
// (not the library's source). Only the members the app uses: new Delete().from(Class)
// [.where(sql, args...)].execute().
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelStore;

public final class Delete {
    private Class<? extends Model> type;
    private String where;
    private Object[] args;

    public Delete() {
    }

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    /** SQL condition with ? placeholders; the args are bound as parameters, as in From.where. */
    public Delete where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    /** Deletes the matching rows (all rows of the table without where). */
    public void execute() {
        if (type == null) {
            throw new IllegalStateException("Delete needs from(Class) before execute()");
        }
        ModelStore.delete(type, where, args);
    }
}
