/*
 * Runs an in-process Elasticsearch node that the Spring context's transport client can connect to.
 * startOnce is synchronized and checks the static field, so the static blocks of all three test
 * classes end up sharing one node per JVM. Any failure during start is rethrown unchecked, because
 * a static initializer cannot throw checked exceptions.
 */
package com.obnevan.elasticsearch;

import java.nio.file.Files;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * One real Elasticsearch 6.8 node in the test JVM, on 127.0.0.1:9300, named as in application.properties.
 */
public class TestNode extends Node {
    /**
     * Stays null until startOnce has built and started a node.
     */
    private static Node node;

    private TestNode(Settings settings) {
        // Netty4Plugin is passed as a classpath plugin so that the "netty4" transport and http
        // types set below can be resolved.
        super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class), true);
    }

    /**
     * Overridden with an empty body, so the node name is not handed to the logger.
     */
    @Override
    protected void registerDerivedNodeNameWithLogger(String nodeName) {
    }

    public static synchronized void startOnce() {
        if (node == null) try {
            // path.home is a fresh temporary directory, so each JVM starts with no data left from
            // earlier runs.
            node = new TestNode(Settings.builder()
                    .put("cluster.name", "elasticsearch")
                    .put("node.name", "test-node")
                    .put("path.home", Files.createTempDirectory("es-home").toString())
                    .put("network.host", "127.0.0.1")
                    .put("transport.type", "netty4")
                    .put("http.type", "netty4")
                    .build()).start();
        } catch (Exception e) {
            // Wrapped unchecked so that callers, which are static initializers, can propagate it.
            throw new IllegalStateException(e);
        }
    }
}
