// Stand-in for ActiveAndroid's ActiveAndroid class, written for this app from the way its code calls
// it (not the library's source). Only the members the app uses: getDatabase() and the transaction
// calls. The database is opened by com.activeandroid.app.Application.onCreate().
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static SQLiteDatabase getDatabase() {
        return ModelStore.database();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
