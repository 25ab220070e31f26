/*
 * Stores a language by code and name. No column is unique, so nothing prevents repeated codes or
 * several rows marked primary.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Language")
public class Language extends Model {
    @Column(name = "Code", notNull = true)
    public String code;

    @Column(name = "Name", notNull = true)
    public String name;

    @Column(name = "IsPrimary", notNull = true)
    public Boolean isPrimary;
}
