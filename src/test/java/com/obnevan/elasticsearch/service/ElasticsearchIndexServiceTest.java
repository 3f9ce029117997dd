/*
 * Tests the document operations of the index service against the shared node, with one scenario
 * per test on the "article" index. The static block starts the node before Spring builds the
 * context and its autowired client. The after-each hook drops "article" so that each test starts
 * without it.
 */
package com.obnevan.elasticsearch.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.obnevan.elasticsearch.ElasticsearchApplication;
import com.obnevan.elasticsearch.TestNode;

import org.elasticsearch.action.get.MultiGetItemResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.engine.DocumentMissingException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = ElasticsearchApplication.class)
class ElasticsearchIndexServiceTest {
    static {
        TestNode.startOnce();
    }

    @Autowired
    private ElasticsearchIndexService indexService;
    @Autowired
    private TransportClient transportClient;

    @AfterEach
    void deleteArticle() {
        // The guard keeps cleanup from acting on an index that a failing test never created.
        if (indexService.indexExists("article")) {
            indexService.deleteIndex("article");
        }
    }

    /**
     * The service returns JSON text, which is parsed into a map so that assertions compare content
     * regardless of key order or spacing.
     */
    private JSONObject get(String id) {
        return JSONObject.parseObject(indexService.get("article", id));
    }

    @Test
    void createIndexCreatesThenUpdates() {
        // Calling createIndex on a new id inserts the document; a missing index is created along
        // the way.
        assertTrue(indexService.createIndex("article", "{\"title\":\"first\",\"views\":1}", "1"));
        assertTrue(indexService.createIndex("article", "{\"title\":\"second\"}", "2"));
        // Reusing id 1 merges fields rather than replacing the source: title "first" survives and
        // views goes from 1 to 2, as the next assertion shows.
        assertTrue(indexService.createIndex("article", "{\"views\":2}", "1"));
        assertEquals(JSONObject.parseObject("{\"title\":\"first\",\"views\":2}"), get("1"));
        assertEquals(JSONObject.parseObject("{\"title\":\"second\"}"), get("2"));
        // An absent id yields null rather than an exception.
        assertNull(indexService.get("article", "3"));
    }

    @Test
    void updateIndexChangesOnlyExistingDocuments() {
        indexService.createIndex("article", "{\"title\":\"first\",\"views\":1}", "1");
        // Only the given field changes: views becomes 5 and title stays "first".
        assertTrue(indexService.updateIndex("article", "{\"views\":5}", "1"));
        assertEquals(JSONObject.parseObject("{\"title\":\"first\",\"views\":5}"), get("1"));
        // Unlike createIndex, updateIndex on an absent id throws DocumentMissingException instead
        // of creating the document.
        assertThrows(DocumentMissingException.class, () -> indexService.updateIndex("article", "{\"views\":5}", "2"));
    }

    @Test
    void multiGetGivesEachDocument() {
        indexService.createIndex("article", "{\"title\":\"first\"}", "1");
        indexService.createIndex("article", "{\"title\":\"second\"}", "2");
        // There is one response per requested id, in request order; a missing id still gets its
        // own slot.
        MultiGetItemResponse[] responses = indexService.multiGet("article", "2", "1", "3").getResponses();
        assertEquals(3, responses.length);
        assertEquals("{\"title\":\"second\"}", responses[0].getResponse().getSourceAsString());
        assertEquals("{\"title\":\"first\"}", responses[1].getResponse().getSourceAsString());
        // The absent id 3 comes back as a response with isExists false, not as a failure.
        assertFalse(responses[2].getResponse().isExists());
    }

    @Test
    void prepareBulkWritesAllDocuments() {
        // The bulk builder is filled by the caller. Type and index share the name "article", and
        // no refresh is needed afterwards because get by id reads documents in real time.
        assertFalse(indexService.getPrepareBulk()
                .add(transportClient.prepareIndex("article", "article", "1").setSource("{\"title\":\"first\"}", XContentType.JSON))
                .add(transportClient.prepareIndex("article", "article", "2").setSource("{\"title\":\"second\"}", XContentType.JSON))
                .get().hasFailures());
        assertEquals("first", get("1").getString("title"));
        assertEquals("second", get("2").getString("title"));
    }

    @Test
    void deleteIndexByIdDeletesOneDocument() {
        indexService.createIndex("article", "{\"title\":\"first\"}", "1");
        indexService.createIndex("article", "{\"title\":\"second\"}", "2");
        assertTrue(indexService.deleteIndex("article", "1"));
        // The second delete of the same id returns false, since nothing is left to remove.
        assertFalse(indexService.deleteIndex("article", "1"));
        assertNull(indexService.get("article", "1"));
        assertEquals("second", get("2").getString("title"));
    }
}
