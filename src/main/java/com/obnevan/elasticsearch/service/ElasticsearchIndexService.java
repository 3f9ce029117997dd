/*
 * Wraps the injected TransportClient for single-document writes, reads and deletes, and for
 * whole-index deletion, existence checks and settings updates. Each document call passes the index
 * name as both index and type, and each call blocks on get() until the cluster answers.
 */
package com.obnevan.elasticsearch.service;

import org.elasticsearch.action.DocWriteResponse;
import org.elasticsearch.action.admin.indices.exists.indices.IndicesExistsResponse;
import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.get.MultiGetResponse;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElasticsearchIndexService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private TransportClient transportClient;

    /**
     * Acts as an upsert: the update merges source into an existing document, and the upsert body
     * inserts source when the id is absent. A CREATED or UPDATED result yields true; a NOOP, as
     * when the stored document already holds the same values, yields false.
     */
    public boolean createIndex(String index, String source, String id) {
        UpdateResponse response = transportClient.prepareUpdate(index, index, id)
                .setDoc(source, XContentType.JSON)
                .setUpsert(source, XContentType.JSON)
                .get();

        if (response.getResult() == DocWriteResponse.Result.CREATED) {
            logger.info("create index[{}] id[{}] : {}", index, response.getId(), true);
            return true;
        } else if (response.getResult() == DocWriteResponse.Result.UPDATED) {
            logger.info("update index[{}] id[{}] : {}", index, response.getId(), true);
            return true;
        }
        return false;
    }

    public boolean updateIndex(String index, String source, String id) {

        // No upsert is set, so a missing id makes get() throw instead of creating the document;
        // only an UPDATED result counts as success.
        UpdateResponse updateResponse = transportClient.prepareUpdate(index, index, id)
                .setDoc(source, XContentType.JSON)
                .get();

        boolean updateResult = updateResponse.getResult() == DocWriteResponse.Result.UPDATED;
        logger.info("update index[{}] id[{}]: {}", index, id, updateResult);
        return updateResult;
    }

    /**
     * Returns a fresh builder; the caller adds requests and executes it, so this service never
     * sees the bulk outcome.
     */
    public BulkRequestBuilder getPrepareBulk() {
        return transportClient.prepareBulk();
    }

    public boolean deleteIndex(String index) {
        // Removes the whole index with all its documents, not a single entry; the result reports
        // whether the master acknowledged the deletion.
        AcknowledgedResponse response = transportClient.admin().indices()
                .prepareDelete(index)
                .get();

        logger.info("delete index[{}] : {}", index, response.isAcknowledged());
        return response.isAcknowledged();
    }

    public boolean deleteIndex(String index, String id) {

        // Deletes one document; an absent id gives NOT_FOUND, which returns false rather than
        // throwing.
        DeleteResponse response = transportClient.prepareDelete(index, index, id)
                .get();

        boolean result = DocWriteResponse.Result.DELETED
                == response.getResult();

        logger.info("delete index[{}] id[{}]: {}", index, response.getId(), result);
        return result;
    }

    public String get(String index, String id) {
        // _primary_first tries primary shards before replicas; the source string is null when the
        // document does not exist.
        GetResponse response = transportClient.prepareGet(index, index, id)
                .setPreference("_primary_first")
                .get();
        return response.getSourceAsString();
    }

    public MultiGetResponse multiGet(String index, String... ids) {
        // Fetches all ids in one round trip; the response holds one item per id in the given
        // order, with missing documents reported per item rather than as an error.
        return transportClient.prepareMultiGet()
                .add(index, index, ids)
                .setPreference("_primary_first")
                .get();
    }

    public boolean indexExists(String index) {

        IndicesExistsResponse response = transportClient.admin().indices().prepareExists(index).get();

        return response.isExists();
    }

    public boolean openIndex() {

        return true;
    }

    public boolean closeIndex() {

        return true;
    }

    public boolean shrinkIndex() {

        return true;
    }

    public boolean splitIndex() {

        return true;
    }

    public boolean rolloverIndex() {

        return true;
    }

    public boolean indexAliases() {

        return true;
    }

    /**
     * 更新索引设置
     *
     * @param settings JSON 格式的设置, 例如
     * {
     * "index": {
     * "number_of_replicas": "0"
     * }
     * }
     * @param indices 索引名称
     */
    public boolean updateIndicesSettings(String settings, String... indices) {

        // Applies the same settings JSON to every listed index in one request and reports only the
        // master's acknowledgement.
        AcknowledgedResponse response = transportClient.admin().indices()
                .prepareUpdateSettings(indices)
                .setSettings(settings, XContentType.JSON)
                .get();

        return response.isAcknowledged();
    }

    public boolean getSettings() {

        return true;
    }

    public void clearCache() {

    }

    public boolean refresh() {

        return true;
    }
}
