/*
 * Executes a caller-built query against one index through the injected TransportClient and returns
 * the raw hits; only termQuery sends a request.
 */
package com.obnevan.elasticsearch.service;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHit;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TermLevelQueriesService {
    @Autowired
    private TransportClient transportClient;

    public SearchHit[] termQuery(String index, QueryBuilder queryBuilder) {

        // Despite the method name, any QueryBuilder is accepted and run as given, with no
        // preference and the default page of ten hits.
        SearchResponse response = transportClient.prepareSearch(index)
                .setQuery(queryBuilder).get();
        return response.getHits().getHits();
    }

    public void termsQuery() {

    }

    public void termsSetQuery() {

    }

    public void rangeQuery() {

    }

    public void existsQuery() {

    }

    public void prefixQuery() {

    }

    public void wildcardQuery() {

    }

    public void regexpQuery() {

    }

    public void fuzzyQuery() {

    }

    public void typeQuery() {

    }

    public void idsQuery() {

    }
}
