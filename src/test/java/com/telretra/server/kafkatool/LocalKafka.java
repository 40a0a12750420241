/*
 * Runs ZooKeeper and one Kafka broker inside the test JVM, both in a new temp directory and on
 * ports chosen at run time, and hands out old-API producers for that broker. stop shuts the broker
 * down and waits for it before it stops ZooKeeper.
 */
package com.telretra.server.kafkatool;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.ProducerConfig;
import kafka.server.KafkaServerStartable;

import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * Test helper: ZooKeeper and one Kafka broker on 127.0.0.1, on free ports, in temp folders.
 */
public class LocalKafka {

	private ZooKeeperServer zooKeeper;
	private NIOServerCnxnFactory zooKeeperFactory;
	private KafkaServerStartable broker;
	/** host:port of the broker */
	public String brokerList;

	public LocalKafka() throws Exception {
		File dir = Files.createTempDirectory("kafkatool").toFile();
		// Snapshots and the transaction log share one folder; the tick is 500 ms.
		zooKeeper = new ZooKeeperServer(new File(dir, "zk"), new File(dir, "zk"), 500);
		zooKeeperFactory = new NIOServerCnxnFactory();
		zooKeeperFactory.configure(new InetSocketAddress("127.0.0.1", 0), 100);
		zooKeeperFactory.startup(zooKeeper);

		int port;
		// A socket on port 0 learns a free port and is closed so the broker can bind it; the port
		// is not held in between.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		brokerList = "127.0.0.1:" + port;
		Properties props = new Properties();
		props.put("zookeeper.connect", "127.0.0.1:" + zooKeeperFactory.getLocalPort());
		props.put("listeners", "PLAINTEXT://" + brokerList);
		props.put("log.dirs", new File(dir, "kafka").getPath());
		// With a single broker, the default replication factor for the offsets topic could not be
		// met.
		props.put("offsets.topic.replication.factor", "1");
		props.put("group.initial.rebalance.delay.ms", "0");
		// Topics created on first use get six partitions.
		props.put("num.partitions", "6");
		broker = KafkaServerStartable.fromProps(props);
		broker.startup();
	}

	/** Kafka's own producer, as users write with it: the given encoder for values, KeyEncoder for keys. */
	public <T> Producer<Byte, T> producer(Class<?> encoder) {
		Properties props = new Properties();
		props.put("metadata.broker.list", brokerList);
		props.put("serializer.class", encoder.getName());
		props.put("key.serializer.class", "com.telretra.server.kafkatool.common.KeyEncoder");
		props.put("request.required.acks", "1");
		return new Producer<Byte, T>(new ProducerConfig(props));
	}

	public void stop() {
		broker.shutdown();
		broker.awaitShutdown();
		zooKeeperFactory.shutdown();
		zooKeeper.shutdown();
	}
}
