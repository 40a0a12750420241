/*
 * Integration tests of the three readers against one LocalKafka started for the whole class. They
 * share a TelretraData producer, which is closed before the broker stops. Each test has its own
 * topic and group, so their messages and offsets stay apart. Each test has a one-minute timeout
 * because reads block until a message arrives.
 */
package com.telretra.server.kafkatool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.telretra.server.kafkatool.bean.KVData;
import com.telretra.server.kafkatool.bean.TelretraData;
import com.telretra.server.kafkatool.codec.KVDataDecoder;
import com.telretra.server.kafkatool.codec.KVDataEncoder;
import com.telretra.server.kafkatool.codec.TelretraDataDecoder;
import com.telretra.server.kafkatool.codec.TelretraDataEncoder;
import com.telretra.server.kafkatool.readwrite.KafkaReader;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;

import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReadersTest {

	private static LocalKafka kafka;
	private static Producer<Byte, TelretraData> producer;

	@BeforeClass
	public static void start() throws Exception {
		kafka = new LocalKafka();
		producer = kafka.producer(TelretraDataEncoder.class);
	}

	@AfterClass
	public static void stop() {
		producer.close();
		kafka.stop();
	}

	/**
	 * The ID goes into the JSON unescaped, so IDs here must not hold quotes; every message has key
	 * byte 0.
	 */
	private static void send(String topic, String id) {
		TelretraData data = new TelretraData();
		data.setTelretraID(id);
		data.setJson("{\"id\":\"" + id + "\"}");
		producer.send(new KeyedMessage<Byte, TelretraData>(topic, (byte) 0, data));
	}

	@Test(timeout = 60000)
	public void topicReaderReadsFromEarliestInOrder() {
		send("earliest", "a");
		send("earliest", "b");
		TopicReader<TelretraData> reader = new TopicReader<TelretraData>(
				kafka.brokerList, "earliest", "group-earliest", TelretraDataDecoder.class);
		assertEquals("a", reader.read().getTelretraID());
		// b is still in the reader's queue when it closes, so the group must be given it again.
		reader.close();
		// Same group as before, so this reader must start after a, not at the earliest offset.
		reader = new TopicReader<TelretraData>(
				kafka.brokerList, "earliest", "group-earliest", TelretraDataDecoder.class);
		TelretraData second = reader.read();
		assertEquals("b", second.getTelretraID());
		assertEquals("{\"id\":\"b\"}", second.getJson());
		reader.close();
	}

	@Test(timeout = 60000)
	public void topicReaderLatestSkipsOlderMessages() throws Exception {
		// Written before the reader exists, so a reader starting at the latest offset must never
		// return it.
		send("latest", "old");
		final TopicReaderLatest<TelretraData> reader = new TopicReaderLatest<TelretraData>(
				kafka.brokerList, "latest", "group-latest", TelretraDataDecoder.class);
		ExecutorService thread = Executors.newSingleThreadExecutor();
		// read runs on its own thread because it blocks, and the main thread keeps writing
		// meanwhile.
		Future<TelretraData> read = thread.submit(reader::read);
		// Write until the read returns.
		while (true) {
			// A send may land before the reader has its partitions and be skipped, so another is
			// sent every 500 ms until one arrives.
			send("latest", "new");
			try {
				assertEquals("new", read.get(500, TimeUnit.MILLISECONDS).getTelretraID());
				break;
			} catch (TimeoutException notYet) {
			}
		}
		thread.shutdown();
		reader.close();
	}

	@Test(timeout = 60000)
	public void kafkaReaderWithCallersPropertiesReadsKVData() {
		KVData data = new KVData();
		data.setKey("key".getBytes());
		data.setValue("value".getBytes());
		Producer<Byte, KVData> kvProducer = kafka.producer(KVDataEncoder.class);
		kvProducer.send(new KeyedMessage<Byte, KVData>("kv", (byte) 0, data));
		kvProducer.close();

		Properties props = new Properties();
		props.put("group.id", "group-kv");
		props.put("bootstrap.servers", kafka.brokerList);
		// The message was written before this group existed, so it is read only if the new group
		// starts at the earliest offset; Kafka's default is latest.
		props.put("auto.offset.reset", "earliest");
		props.put("key.deserializer", ByteArrayDeserializer.class);
		props.put("value.deserializer", KVDataDecoder.class);
		// The decoder class is given both in the properties and as an argument.
		KafkaReader<KVData> reader = new KafkaReader<KVData>(props, "kv", KVDataDecoder.class);
		KVData back = reader.read();
		assertArrayEquals("key".getBytes(), back.getKey());
		assertArrayEquals("value".getBytes(), back.getValue());
		reader.close();
	}
}
