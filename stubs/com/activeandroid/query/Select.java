// Stand-in for ActiveAndroid's query.Select, written for this app from the way its code calls it
// (not the library's source). Only the member the app uses: new Select().from(Class).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<T>(type);
    }
}
