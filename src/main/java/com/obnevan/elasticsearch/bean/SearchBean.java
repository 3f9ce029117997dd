/*
 * Carries everything one search call needs as plain mutable properties: the target index, the
 * query, optional field sorts and the from/size page window.
 */
package com.obnevan.elasticsearch.bean;

import java.util.List;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.sort.FieldSortBuilder;

public class SearchBean {
    private String index;
    private QueryBuilder queryBuilder;
    /**
     * The tests leave this null for an unsorted search and still get hits back.
     */
    private List<FieldSortBuilder> sortBuilderList;
    /**
     * Zero-based offset of the first hit returned, so the default 0 starts at the first hit. Over
     * three sorted hits, from=1 with size=2 returns the second and third.
     */
    private int from;
    // Elasticsearch's own default page size
    private int size = 10;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public QueryBuilder getQueryBuilder() {
        return queryBuilder;
    }

    public void setQueryBuilder(QueryBuilder queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    public List<FieldSortBuilder> getSortBuilderList() {
        return sortBuilderList;
    }

    public void setSortBuilderList(List<FieldSortBuilder> sortBuilderList) {
        this.sortBuilderList = sortBuilderList;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
