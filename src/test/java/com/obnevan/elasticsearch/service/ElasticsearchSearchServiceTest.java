/*
 * Tests the search, term-level and full-text query services on a "library" index of three books.
 * The books are written through the raw client before each test and deleted after it. Where a
 * query gives no defined order, hit ids are compared as sets.
 */
package com.obnevan.elasticsearch.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.obnevan.elasticsearch.ElasticsearchApplication;
import com.obnevan.elasticsearch.TestNode;
import com.obnevan.elasticsearch.bean.SearchBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = ElasticsearchApplication.class)
class ElasticsearchSearchServiceTest {
    static {
        TestNode.startOnce();
    }

    @Autowired
    private ElasticsearchSearchService searchService;
    @Autowired
    private TermLevelQueriesService termLevelQueriesService;
    @Autowired
    private FullTextQueriesService fullTextQueriesService;
    @Autowired
    private ElasticsearchIndexService indexService;
    @Autowired
    private TransportClient transportClient;

    @BeforeEach
    void indexBooks() {
        String[] books = {"{\"title\":\"elasticsearch guide\",\"year\":2015}",
                "{\"title\":\"lucene in action\",\"year\":2010}",
                "{\"title\":\"elasticsearch in action\",\"year\":2020}"};
        // Ids are assigned 1 to 3 in array order, which the expected ids below depend on.
        for (int i = 0; i < books.length; i++) {
            transportClient.prepareIndex("library", "library", String.valueOf(i + 1)).setSource(books[i], XContentType.JSON).get();
        }
        // Search only sees documents after a refresh; without it, these queries could find
        // nothing.
        transportClient.admin().indices().prepareRefresh("library").get();
    }

    @AfterEach
    void deleteLibrary() {
        // Unguarded, because the before-each hook always creates "library".
        indexService.deleteIndex("library");
    }

    /**
     * Collected into a set so that unsorted, score-ordered results compare without depending on
     * order.
     */
    private static Set<String> ids(SearchHit[] hits) {
        return Arrays.stream(hits).map(SearchHit::getId).collect(Collectors.toSet());
    }

    @Test
    void searchBeanSortsAndPages() {
        SearchBean searchBean = new SearchBean();
        searchBean.setIndex("library");
        searchBean.setQueryBuilder(QueryBuilders.matchAllQuery());
        // Sorting by year descending orders the books as 3 (2020), 1 (2015), 2 (2010).
        searchBean.setSortBuilderList(Collections.singletonList(SortBuilders.fieldSort("year").order(SortOrder.DESC)));
        searchBean.setFrom(1);
        searchBean.setSize(2);
        SearchHits hits = searchService.search(searchBean);
        // totalHits counts all three matches, not just the two on the page.
        assertEquals(3, hits.totalHits);
        // from=1 skips book 3 and size=2 takes books 1 and 2, in sorted order.
        assertEquals(Arrays.asList("1", "2"),
                Arrays.stream(hits.getHits()).map(SearchHit::getId).collect(Collectors.toList()));

        SearchBean noSort = new SearchBean();
        noSort.setIndex("library");
        // With no sort and the default size of 10, the analyzed title matches both books
        // containing "elasticsearch".
        noSort.setQueryBuilder(QueryBuilders.matchQuery("title", "elasticsearch"));
        assertEquals(Set.of("1", "3"), ids(searchService.search(noSort).getHits()));
    }

    @Test
    void searchGivesHitsOfAnyQuery() {
        // gte includes the bound, so 2015 (book 1) and 2020 (book 3) match.
        assertEquals(Set.of("1", "3"), ids(searchService.search("library", QueryBuilders.rangeQuery("year").gte(2015))));
    }

    @Test
    void getDocsCountCountsDocuments() {
        assertEquals(3, searchService.getDocsCount("library"));
    }

    @Test
    void termQueryGivesExactMatches() {
        // The dynamically mapped "keyword" subfield holds the whole unanalyzed title, so only the
        // exact full string of book 2 matches.
        assertEquals(Set.of("2"), ids(termLevelQueriesService.termQuery("library",
                QueryBuilders.termQuery("title.keyword", "lucene in action"))));
    }

    @Test
    void queryStringQueryGivesMatchingSources() {
        // "action" matches books 2 and 3, and AND year:2020 leaves only book 3; its source is
        // returned parsed.
        List<JSONObject> sources = fullTextQueriesService.queryStringQuery("library", "title:action AND year:2020");
        assertEquals(Collections.singletonList(JSONObject.parseObject("{\"title\":\"elasticsearch in action\",\"year\":2020}")), sources);
    }

    @Test
    void simpleQueryStringQueryGivesMatchingSources() {
        // Only book 2's title contains "lucene", so exactly one source comes back.
        List<JSONObject> sources = fullTextQueriesService.simpleQueryStringQuery("library", "lucene");
        assertEquals(Collections.singletonList(JSONObject.parseObject("{\"title\":\"lucene in action\",\"year\":2010}")), sources);
    }
}
