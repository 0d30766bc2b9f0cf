/*
 * Holds one ad record and moves it between the server's JSON replies and ContentValues for the
 * database. parseJsons returns a new list built from the elements of the "data" array, reading
 * each field with an empty-string default. parseJson fills this instance from the single object
 * under "data" and returns it. makeValues writes the four fields under the AdTable column names,
 * with the id under the literal key "_id".
 */
package com.c2.newsreader.module;

import android.content.ContentValues;

import com.c2.newsreader.api.IJsonAnalysis;
import com.c2.newsreader.db.AdTable;
import com.c2.newsreader.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class Ad implements IJsonAnalysis {
    public String _id;
    public String title;
    public String column_id;
    public String top_image;


    public List<Ad> parseJsons(String jsons) {
        List<Ad> ret = new ArrayList<Ad>();
        Json json = new Json(jsons);
        // Any other or missing status still returns the list, empty, never null.
        if("ok".equals(json.getString("status", ""))) {
            Json[] dataArray = json.getJsonArray("data");
            for (Json j : dataArray) {
                Ad n = new Ad();
                n._id = j.getString("_id", "");
                n.title = j.getString("title", "");
                n.column_id = j.getString("column_id", "");
                n.top_image = j.getString("top_image", "");
                ret.add(n);
            }
            return ret;
        }
        return ret;
    }

    public IJsonAnalysis parseJson(String json) {
        Json data = new Json(json).getJson("data");
        _id = data.getString("_id");
        title = data.getString("title");
        column_id = data.getString("column_id");
        top_image = data.getString("top_image");
        return this;
    }

    public ContentValues makeValues() {
        ContentValues v = new ContentValues();
        v.put("_id", _id);
        v.put(AdTable.TITLE, title);
        v.put(AdTable.COLUMN_ID, column_id);
        v.put(AdTable.TOP_IMAGE, top_image);
        return v;
    }
}
