/*
 * Tests the mapping service plus the settings and whole-index delete calls of the index service,
 * on a "book" index. Before each test the hook asserts that "book" is absent, so a leftover index
 * fails fast. It then shows that putMapping alone creates the index. The after-each cleanup is
 * guarded because one test deletes the index itself.
 */
package com.obnevan.elasticsearch.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnevan.elasticsearch.ElasticsearchApplication;
import com.obnevan.elasticsearch.TestNode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.elasticsearch.client.transport.TransportClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = ElasticsearchApplication.class)
class ElasticsearchMappingServiceTest {
    static {
        TestNode.startOnce();
    }

    @Autowired
    private ElasticsearchMappingService mappingService;
    @Autowired
    private ElasticsearchIndexService indexService;
    @Autowired
    private TransportClient transportClient;

    @BeforeEach
    void putBookMapping() {
        assertFalse(indexService.indexExists("book"));
        assertTrue(mappingService.putMapping("book",
                "{\"properties\":{\"title\":{\"type\":\"text\"},\"year\":{\"type\":\"integer\"}}}"));
        assertTrue(indexService.indexExists("book"));
    }

    @AfterEach
    void deleteBook() {
        if (indexService.indexExists("book")) {
            indexService.deleteIndex("book");
        }
    }

    @Test
    void getMappingPrintsTheMappingSource() {
        // getMapping prints the mapping instead of returning it, so stdout is swapped for a buffer
        // while it runs.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertTrue(mappingService.getMapping("book"));
        } finally {
            // Restored in finally, so that a failed assertion does not leave later output going
            // into the buffer.
            System.setOut(out);
        }
        // The check looks for substrings because the printed text wraps these fields in more
        // structure; the message argument shows what was printed when it fails.
        assertTrue(printed.toString().contains("\"title\":{\"type\":\"text\"}"), printed.toString());
        assertTrue(printed.toString().contains("\"year\":{\"type\":\"integer\"}"), printed.toString());
    }

    @Test
    void getFieldMappingGivesOneField() {
        // The field mapping's source map is keyed by the leaf field name, holding only that
        // field's definition.
        assertEquals(Collections.singletonMap("title", Collections.singletonMap("type", "text")),
                mappingService.getFieldMapping("book", "title").sourceAsMap());
    }

    @Test
    void updateIndicesSettingsAppliesThem() {
        // The settings JSON is nested under "index", but it is read back through the flattened key
        // "index.number_of_replicas" as the string "0".
        assertTrue(indexService.updateIndicesSettings("{\"index\":{\"number_of_replicas\":\"0\"}}", "book"));
        assertEquals("0", transportClient.admin().indices().prepareGetSettings("book").get()
                .getSetting("book", "index.number_of_replicas"));
    }

    @Test
    void deleteIndexRemovesTheIndex() {
        assertTrue(indexService.deleteIndex("book"));
        assertFalse(indexService.indexExists("book"));
    }
}
