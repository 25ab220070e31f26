// Stand-in for ActiveAndroid's Model, written for this app from the way its code calls it (not the
// library's source). Only the members the app uses: save() and getMany(Class, String).
package com.activeandroid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of the stored classes. Each subclass has a @Table and @Column fields; its row also has
 * an "Id" column, the row id, which this object keeps once saved or loaded.
 */
public abstract class Model {
    private Long id;

    public Model() {
    }

    Long rowId() {
        return id;
    }

    void setRowId(Long id) {
        this.id = id;
    }

    /**
     * Inserts this object as a new row and keeps the new row id, or, when it has a row id already,
     * updates that row. A constraint failure throws android.database.sqlite.SQLiteConstraintException.
     */
    public void save() {
        // A failed insert throws; ActiveAndroid's save uses SQLiteDatabase.insert, which returns
        // -1.
        ModelStore.save(this);
    }

    /**
     * The rows of type whose column foreignKey holds this object's row id (empty when this has not
     * been saved). In the results, references back to this row are this same object.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        Map<String, Model> loaded = new HashMap<String, Model>();
        if (id != null) {
            loaded.put(ModelStore.key(getClass(), id), this);
        }
        return ModelStore.select(type, ModelStore.quote(foreignKey) + " = ?", new Object[]{id}, false, loaded);
    }
}
