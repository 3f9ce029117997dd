/*
 * Runs full-text searches over one index through the injected TransportClient and turns each hit's
 * stored source into a fastjson JSONObject. The two implemented queries differ in how strictly
 * they parse the keyword and in how many hits they return.
 */
package com.obnevan.elasticsearch.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FullTextQueriesService {
    @Autowired
    private TransportClient transportClient;

    public void matchQuery() {

    }

    public void matchPhraseQuery() {

    }

    public void matchPhrasePrefixQuery() {

    }

    public void multiMatchQuery() {

    }

    public void commonTermsQuery() {

    }

    /**
     * @param index 索引名称
     * @param keyword 关键字
     */
    public List<JSONObject> queryStringQuery(String index, String keyword) {
        // query_string uses Lucene syntax and rejects malformed input with an error; up to 100
        // hits are returned.
        SearchResponse response = transportClient.prepareSearch(index)
                .setQuery(QueryBuilders.queryStringQuery(keyword))
                .setSize(100)
                .get();
        return getResultList(response);
    }

    public List<JSONObject> simpleQueryStringQuery(String index, String keyword) {
        // simple_query_string ignores invalid syntax instead of failing, and no size is set, so at
        // most ten hits come back.
        SearchResponse response = transportClient.prepareSearch(index)
                .setQuery(QueryBuilders.simpleQueryStringQuery(keyword))
                .get();

        return getResultList(response);
    }

    private List<JSONObject> getResultList(SearchResponse response) {
        // Hits keep the response's order; an empty hit array yields an empty list, never null.
        List<JSONObject> list = new ArrayList<>();
        SearchHit[] hits = response.getHits().getHits();
        for (SearchHit hit : hits) {
            list.add(JSONObject.parseObject(hit.getSourceAsString()));
        }
        return list;
    }

}
