/*
 * Holds the server base address and, for each request, a path string paired with an array naming
 * the parameters that request takes, grouped into column, article, settings and download sections.
 * Every field is static, and all of them are final except URL_POSTFIX.
 */
package com.c2.newsreader.api;

/**
 * <p>
 * 定义请求接口和参数
 * </p>
 */
public class ApiConfig
{
    public final static String SERVER_URL = "http://www.newsapi.example/api/";

    /**
     * Unlike the other fields this one is not final, so code can reassign it at runtime; it holds
     * a query fragment in key=value form.
     */
    public static String URL_POSTFIX = "app_key=YOUR_APP_KEY";

    /*
     * NEWS_COLUMN
     */
    public final static String NEWS_COLUMN__GET_COLUMNS_MODEL = "column/get_columns";
    /**
     * Empty, so the column list request names no parameters.
     */
    public final static String[] NEWS_COLUMN__GET_COLUMNS_PARAMS =
    {
        
    };

    /*
     * NEWS_ARTICLE
     */
    public final static String NEWS_ARTICLE__GET_ARTICLES_MODEL = "article/get_articles";
    /**
     * Article paging takes four parameter names: the column, a max_id cursor, an ad flag and a
     * count.
     */
    public final static String[] NEWS_ARTICLE__GET_ARTICLES_PARAMS =
    {
        "column_id", "max_id", "is_ad", "count"
    };
    public final static String NEWS_ARTICLE__GET_ARTICLE_MODEL = "article/get_article";
    public final static String[] NEWS_ARTICLE__GET_ARTICLE_PARAMS =
    {
        "article_id"
    };

    public final static String NEWS_ARTICLE__GET_VOTES_MODEL = "article/get_votes";
    public final static String[] NEWS_ARTICLE__GET_VOTES_PARAMS =
    {
        "max_id"
    };

    public final static String NEWS_ARTICLE__VOTE_MODEL = "article/vote";
    public final static String[] NEWS_ARTICLE__VOTE_PARAMS =
    {
        "article_id"
    };

    /*
     * NEWS_SETTINGS
     */
    public final static String NEWS_SETTINGS__VERSION_UPDATE_MODEL = "settings/version_update";
    public final static String[] NEWS_SETTINGS__VERSION_UPDATE_PARAMS =
    {
        "version_code"
    };

    public final static String NEWS_SETTINGS__FEEDBACK_MODEL = "settings/feedback";
    /**
     * Feedback is the only request here that names two text parameters.
     */
    public final static String[] NEWS_SETTINGS__FEEDBACK_PARAMS =
    {
        "content", "contact"
    };

    /*
     * NEWS_DOWNLOAD
     */
    public final static String NEWS_DOWNLOAD_MODEL = "download";
}
