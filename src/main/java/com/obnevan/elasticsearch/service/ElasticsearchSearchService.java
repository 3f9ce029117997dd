/*
 * Runs searches through the injected TransportClient, either fully described by a SearchBean or
 * given as a bare index plus query, and counts an index's documents.
 */
package com.obnevan.elasticsearch.service;

import com.obnevan.elasticsearch.bean.SearchBean;

import java.util.List;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.FieldSortBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElasticsearchSearchService {
    @Autowired
    private TransportClient transportClient;

    public SearchHits search(SearchBean searchBean) {

        String index = searchBean.getIndex();
        SearchRequestBuilder requestBuilder = transportClient.prepareSearch(index)
                .setQuery(searchBean.getQueryBuilder()).setPreference("_primary_first");

        // Sorts are added in list order, so earlier ones take precedence; a null list leaves hits
        // ordered by score.
        List<FieldSortBuilder> sortBuilderList = searchBean.getSortBuilderList();
        if (null != sortBuilderList)
            for (FieldSortBuilder fieldSortBuilder : sortBuilderList) {
                requestBuilder.addSort(fieldSortBuilder);
            }

        // from skips hits and size caps the page: from 20 with size 10 returns hits 21 through 30.
        requestBuilder.setSize(searchBean.getSize())
                .setFrom(searchBean.getFrom());

        return requestBuilder.get().getHits();
    }

    public SearchHit[] search(String index, QueryBuilder queryBuilder) {

        // Without setSize, the cluster returns at most its default of ten hits.
        SearchResponse response = transportClient.prepareSearch(index)
                .setQuery(queryBuilder)
                .setPreference("_primary_first")
                .get();
        return response.getHits().getHits();
    }

    public long getDocsCount(String index) {

        // With no query set the search is match_all, so totalHits counts every document, while the
        // returned hits themselves are limited to the default page.
        SearchResponse response = transportClient.prepareSearch(index).get();
        return response.getHits().totalHits;
    }

}
