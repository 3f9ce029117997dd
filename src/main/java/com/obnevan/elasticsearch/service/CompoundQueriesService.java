/*
 * Holds five parameterless void methods whose bodies contain no statements, so each call returns
 * immediately without contacting Elasticsearch.
 */
package com.obnevan.elasticsearch.service;

public class CompoundQueriesService {
    public void constantScoreQuery() {

    }

    public void boolQuery() {

    }

    public void disMaxQuery() {

    }

    public void functionScoreQuery() {

    }

    public void boostingQuery() {
    }

}
