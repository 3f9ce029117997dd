/*
 * Creates indices with a mapping and reads mappings back through the injected TransportClient's
 * admin API. The mapping type is named after the index, so lookups use the index name at both the
 * index and the type level.
 */
package com.obnevan.elasticsearch.service;

import org.elasticsearch.action.admin.indices.create.CreateIndexResponse;
import org.elasticsearch.action.admin.indices.mapping.get.GetFieldMappingsResponse;
import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ElasticsearchMappingService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private TransportClient transportClient;


    public boolean putMapping(String index, String source) {
        // Creates the index and its mapping together, so the call fails if the index already
        // exists.
        CreateIndexResponse response = transportClient.admin().indices()
                .prepareCreate(index)
                .addMapping(index, source, XContentType.JSON)
                .get();

        logger.info("create index[{}] mapping : {}", index, response.isAcknowledged());
        return response.isAcknowledged();
    }

    public boolean getMapping(String index) {
        GetMappingsResponse response = transportClient.admin().indices()
                .prepareGetMappings(index)
                .get();

        // Looks up the mapping by index and then by type, both named index, and prints its source
        // to standard output; the return value is always true.
        System.out.println(response.getMappings().get(index).get(index).source());

        return true;
    }

    public GetFieldMappingsResponse.FieldMappingMetaData getFieldMapping(String index, String field) {
        GetFieldMappingsResponse response = transportClient.admin().indices()
                .prepareGetFieldMappings(index)
                .setFields(field)
                .get();

        return response.fieldMappings(index, index, field);
    }

}
