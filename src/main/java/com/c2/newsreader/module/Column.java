/*
 * Holds one news column with its recommend, subscription and download flags and its host, all
 * stored as strings. parseJsons reads the "data" array of an "ok" reply into new Column objects.
 * makeValues writes the six fields under literal column names. parseJson always returns null
 * without touching any field.
 */
package com.c2.newsreader.module;

import android.content.ContentValues;

import com.c2.newsreader.api.IJsonAnalysis;
import com.c2.newsreader.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class Column implements IJsonAnalysis {
    public String _id;
    public String column;
    public String is_recommend;
    public String is_subscription;
    public String is_download;
    public String host;


    public ContentValues makeValues() {
        ContentValues v = new ContentValues();
        v.put("_id", _id);
        v.put("column", column);
        v.put("is_recommend", is_recommend);
        v.put("is_subscription", is_subscription);
        v.put("is_download", is_download);
        v.put("host", host);
        return v;
    }


    public List<Column> parseJsons(String jsons) {
        List<Column> ret = new ArrayList<Column>();
        Json j = new Json(jsons);
        // A missing status is passed as null, which "ok".equals rejects, so the result is an empty
        // list.
        if("ok".equals(j.getString("status", null))) {
            Json[] dataArray = j.getJsonArray("data");
            for (Json json : dataArray) {
                Column c = new Column();
                c._id = json.getString("_id", "");
                c.column = json.getString("column", "");
                // is_recommend is read first because its value, or its "0" default, is the
                // fallback for is_subscription below.
                c.is_recommend = json.getString("is_recommend", "0");
                // A list without the subscription flag subscribes the recommended columns.
                c.is_subscription = json.getString("is_subscription", c.is_recommend);
                // is_download is the only flag whose default is "1".
                c.is_download = json.getString("is_download", "1");
                c.host = json.getString("host", "");
                
                ret.add(c);
            }
            return ret;
        }
        return ret;
    }


    public IJsonAnalysis parseJson(String json) {
        return null;
    }
}
