/*
 * Stores one article row. The string fields start empty so their NOT NULL columns are satisfied
 * even when left unset, but pubDate has no default and must be set before saving.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "Article")
public class Article extends Model {
    /**
     * Guid is unique but, unlike the other unique columns in this package, has no REPLACE action,
     * so a duplicate Guid never overwrites the stored article.
     */
    @Column(name = "Guid", unique = true, notNull = true)
    public String guid = "";

    @Column(name = "Title", notNull = true)
    public String title = "";

    @Column(name = "Link", notNull = true)
    public String link = "";

    @Column(name = "Description", notNull = true)
    public String description = "";

    @Column(name = "PubDate", notNull = true)
    public Date pubDate;

    @Column(name = "Author", notNull = true)
    public String author = "";
}
