/*
 * Builds the single TransportClient that the service classes receive by injection, from two Spring
 * properties: the cluster name and a comma-separated node list. The client is created with
 * sniffing on, and then each listed node is resolved and added as a transport address. If any host
 * name cannot be resolved, the half-built client is closed and bean creation fails.
 */
package com.obnevan.elasticsearch.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

@Configuration
public class ElasticsearchConfig {
    private static final Logger log = LoggerFactory.getLogger(ElasticsearchConfig.class);
    @Value("${elasticsearch.cluster.nodes}")
    private String clusterNodes;
    @Value("${elasticsearch.cluster.name}")
    private String clusterName;

    @Bean
    public TransportClient client() {
        Settings settings = Settings.builder()
                .put("cluster.name", clusterName)
                .put("client.transport.sniff", true).build();

        TransportClient client = new PreBuiltTransportClient(settings);

        log.info("cluster.nodes: " + clusterNodes);

        if (!StringUtils.isEmpty(clusterNodes)) {
            try {
                // nodes are given as "host:port" separated by commas
                for (String node : clusterNodes.split(",")) {
                    // For "hostA:9300", s[0] is "hostA" and s[1] is "9300"; every entry needs a
                    // colon followed by an integer port.
                    String[] s = node.split(":");
                    client.addTransportAddress(new TransportAddress(InetAddress.getByName(s[0]), Integer.valueOf(s[1])));
                }
            } catch (UnknownHostException e) {
                // Closing releases the client before the exception aborts startup, since no caller
                // will ever receive this instance.
                client.close();
                throw new IllegalStateException("init TransportClient error", e);
            }
        }

        log.info("settings: " + settings);
        return client;
    }


}
