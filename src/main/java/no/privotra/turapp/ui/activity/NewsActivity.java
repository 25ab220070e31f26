/*
 * Starts a news load in onCreate and waits for it to report back through onAsyncTaskCompleted. On
 * success it groups the app's articles by publication day and adds the groups to a list adapter.
 * On failure it shows a long toast. Completions from any other task class are ignored.
 */
package no.privotra.turapp.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Article;
import no.privotra.turapp.domain.ArticleGroup;
import no.privotra.turapp.task.LoadNewsAsyncTask;
import no.privotra.turapp.ui.adapter.NewsGroupAdapter;

public class NewsActivity extends TurAppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);

        // load list
        LoadNewsAsyncTask task = new LoadNewsAsyncTask(this);
        // The result comes back through onAsyncTaskCompleted, which checks for this task's class.
        task.execute();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAsyncTaskCompleted(Class clazz, Boolean result) {
        // The class is compared by identity, so completions from other task types pass through
        // untouched.
        if(clazz == LoadNewsAsyncTask.class) {
            if(result) {
                this.initNewsList(this.getTurApp().getNews());
            } else {
                // On failure the list is never given an adapter, so it stays empty apart from the
                // toast.
                Toast.makeText(this.getTurApp(), this.getResources().getString(R.string.error_could_not_load_news), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void initNewsList(List<Article> articles) {
        NewsGroupAdapter newsGroupAdapter = new NewsGroupAdapter(this);
        ListView listView = (ListView)this.findViewById(R.id.activity_news_listview);
        listView.setAdapter(newsGroupAdapter);

        // The groups are added in the order getArticleGroups returns them, and that order becomes
        // the list order.
        List<ArticleGroup> articleGroups = getArticleGroups(articles);
        for(ArticleGroup articleGroup : articleGroups) {
            newsGroupAdapter.add(articleGroup);
        }
    }

    /**
     * Groups articles by the calendar day of pubDate, formatted as yyyyMMdd in the default time
     * zone. Articles without a pubDate are dropped. Groups keep the order in which each day first
     * appears, and articles keep their input order inside a group. For example, articles dated A,
     * B, A give group A with 2 articles and then group B with 1. Each group's date is the pubDate
     * of its first article.
     */
    private List<ArticleGroup> getArticleGroups(List<Article> articles) {
        // The map is only used to find an existing group by key. The list holds the output order,
        // because HashMap iteration order is not defined.
        Map<String, ArticleGroup> articleGroupsMap = new HashMap<>();
        List<ArticleGroup> articleGroups = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        for(Article article : articles) {
            if(article.pubDate != null) {
                String key = simpleDateFormat.format(article.pubDate);
                if(!articleGroupsMap.containsKey(key)) {
                    ArticleGroup articleGroup = new ArticleGroup();
                    articleGroup.date = article.pubDate;
                    articleGroup.articles = new ArrayList<>();
                    articleGroupsMap.put(key, articleGroup);
                    articleGroups.add(articleGroup);
                }
                articleGroupsMap.get(key).articles.add(article);
            }
        }
        return articleGroups;
    }

    @Override
    public Boolean isActionBarHidden() {
        return false;
    }

    @Override
    public Boolean isActionBarBackButtonVisible() {
        return true;
    }

    @Override
    public String getActionBarTitle() {
        return this.getString(R.string.activity_news_header);
    }

}
