// Stand-in for ActiveAndroid's @Column annotation, written for this app from the way its code uses it
// (not the library's source). Only the members the app uses: name, length, notNull, unique,
// onUniqueConflict, onDelete, and the two nested enums.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link com.activeandroid.Model} subclass as a column of its table.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /** SQLite conflict resolution, used for {@code UNIQUE ON CONFLICT <action>}. */
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /** SQLite foreign key action, used for {@code REFERENCES <table>(Id) ON DELETE <action>}. */
    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
    }

    /** Column name; empty means the field's name. */
    String name() default "";

    /** Accepted for the app's annotations; SQLite does not limit lengths, so it is not used. */
    int length() default -1;

    boolean notNull() default false;

    boolean unique() default false;

    /** Only used when {@link #unique()} is true. ABORT is SQLite's own default. */
    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    /** Only used when the field's type is a Model subclass (a foreign key). */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
