/*
 * Plain holder pairing a date with its articles; not persisted as a table.
 */
package no.privotra.turapp.domain;

import java.util.Date;
import java.util.List;

public class ArticleGroup {
    public Date date;
    public List<Article> articles;
}
