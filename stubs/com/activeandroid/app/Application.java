// Stand-in for ActiveAndroid's com.activeandroid.app.Application, written for this app from the way
// its code uses it (not the library's source). Only the member the app uses: onCreate().
package com.activeandroid.app;

import com.activeandroid.ModelStore;

/**
 * Opens the app's database when the application starts: the file named by the application
 * meta-data AA_DB_NAME (default "Application.db"), foreign keys on, and a table for each model
 * class listed in the meta-data AA_MODELS (comma-separated fully-qualified class names).
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ModelStore.open(this);
    }
}
