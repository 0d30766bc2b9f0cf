/*
 * Types that build themselves from JSON text, either as a list or as one object.
 */
package com.c2.newsreader.api;

import java.util.List;

/**
 * <p>
 * Json转换成对象的接口
 * </p>
 */
public interface IJsonAnalysis
{
    List<? extends IJsonAnalysis> parseJsons(String jsondata);
    
    IJsonAnalysis parseJson(String jsondata);
}
