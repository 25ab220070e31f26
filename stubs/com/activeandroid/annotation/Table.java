// Stand-in for ActiveAndroid's @Table annotation, written for this app from the way its code uses it
// (not the library's source). Only the member the app uses: name.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the SQLite table a {@link com.activeandroid.Model} subclass is stored in. The name is used
 * exactly as written, so raw SQL in the app can refer to it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
