/*
 * Holds an article together with its body text and converts it between JSON replies and
 * ContentValues, with the same fields as Article plus content. parseJsons creates one ArticleCache
 * per element of the "data" array only when the status is "ok", and otherwise returns an empty
 * list. parseJson fills this instance from the object under "data". makeValues writes the nine
 * fields under ArticleCacheTable column names, with the id under "_id".
 */
package com.c2.newsreader.module;

import android.content.ContentValues;

import com.c2.newsreader.api.IJsonAnalysis;
import com.c2.newsreader.db.ArticleCacheTable;
import com.c2.newsreader.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class ArticleCache implements IJsonAnalysis {
    public String _id;
    public String title;
    public String description;
    public String column_id;
    public String top_image;
    public String created;
    public String vote_count;
    public String is_vote;
    public String content;


    public List<ArticleCache> parseJsons(String jsons) {
        List<ArticleCache> ret = new ArrayList<ArticleCache>();
        Json json = new Json(jsons);
        if("ok".equals(json.getString("status", ""))) {
            Json[] dataArray = json.getJsonArray("data");
            for (Json j : dataArray) {
                ArticleCache n = new ArticleCache();
                n._id = j.getString("_id", "");
                n.title = j.getString("title", "");
                n.description = j.getString("description", "");
                n.column_id = j.getString("column_id", "");
                n.top_image = j.getString("top_image", "");
                n.created = j.getString("created", "");
                // vote_count and is_vote fall back to "0", while content and the other text fields
                // fall back to an empty string.
                n.vote_count = j.getString("vote_count", "0");
                n.is_vote = j.getString("is_vote", "0");
                n.content = j.getString("content", "");
                ret.add(n);
            }
            return ret;
        }
        return ret;
    }

    public IJsonAnalysis parseJson(String json) {
        Json data = new Json(json).getJson("data");
        // Every field is overwritten here; only the two vote fields pass a default, and the rest,
        // content included, use the one-argument getString.
        _id = data.getString("_id");
        title = data.getString("title");
        description = data.getString("description");
        column_id = data.getString("column_id");
        top_image = data.getString("top_image");
        created = data.getString("created");
        vote_count = data.getString("vote_count", "0");
        is_vote = data.getString("is_vote", "0");
        content = data.getString("content");
        return this;
    }

    public ContentValues makeValues() {
        ContentValues v = new ContentValues();
        // The id column key is the literal "_id" rather than a table constant.
        v.put("_id", _id);
        v.put(ArticleCacheTable.TITLE, title);
        v.put(ArticleCacheTable.DESCRIPTION, description);
        v.put(ArticleCacheTable.COLUMN_ID, column_id);
        v.put(ArticleCacheTable.TOP_IMAGE, top_image);
        v.put(ArticleCacheTable.CREATED, created);
        v.put(ArticleCacheTable.VOTE_COUNT, vote_count);
        v.put(ArticleCacheTable.IS_VOTE, is_vote);
        v.put(ArticleCacheTable.CONTENT, content);
        return v;
    }
}
