/*
 * Holds one article record and converts it between JSON replies and ContentValues. When the
 * reply's status is "ok", parseJsons builds a new Article for each element of the "data" array;
 * otherwise it returns an empty list. parseJson overwrites this instance's fields from the object
 * under "data" and returns this. makeValues writes all eight fields under ArticleTable column
 * names, with the id under the literal key "_id".
 */
package com.c2.newsreader.module;

import android.content.ContentValues;

import com.c2.newsreader.api.IJsonAnalysis;
import com.c2.newsreader.db.ArticleTable;
import com.c2.newsreader.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class Article implements IJsonAnalysis {
    public String _id;
    public String title;
    public String description;
    public String column_id;
    public String top_image;
    public String created;
    public String vote_count;
    public String is_vote;


    public List<Article> parseJsons(String jsons) {
        List<Article> ret = new ArrayList<Article>();
        Json json = new Json(jsons);
        if("ok".equals(json.getString("status", ""))) {
            Json[] dataArray = json.getJsonArray("data");
            for (Json j : dataArray) {
                Article n = new Article();
                n._id = j.getString("_id", "");
                n.title = j.getString("title", "");
                n.description = j.getString("description", "");
                n.column_id = j.getString("column_id", "");
                n.top_image = j.getString("top_image", "");
                n.created = j.getString("created", "");
                // The vote fields take "0" as their default, unlike the empty string used for the
                // text fields above.
                n.vote_count = j.getString("vote_count", "0");
                n.is_vote = j.getString("is_vote", "0");
                ret.add(n);
            }
            return ret;
        }
        return ret;
    }

    public IJsonAnalysis parseJson(String json) {
        Json data = new Json(json).getJson("data");
        // Only vote_count and is_vote pass a default here; the other six fields use the
        // one-argument getString.
        _id = data.getString("_id");
        title = data.getString("title");
        description = data.getString("description");
        column_id = data.getString("column_id");
        top_image = data.getString("top_image");
        created = data.getString("created");
        vote_count = data.getString("vote_count", "0");
        is_vote = data.getString("is_vote", "0");
        return this;
    }

    public ContentValues makeValues() {
        ContentValues v = new ContentValues();
        // Every value is stored as a string, the vote count included.
        v.put("_id", _id);
        v.put(ArticleTable.TITLE, title);
        v.put(ArticleTable.DESCRIPTION, description);
        v.put(ArticleTable.COLUMN_ID, column_id);
        v.put(ArticleTable.TOP_IMAGE, top_image);
        v.put(ArticleTable.CREATED, created);
        v.put(ArticleTable.VOTE_COUNT, vote_count);
        v.put(ArticleTable.IS_VOTE, is_vote);
        return v;
    }
}
