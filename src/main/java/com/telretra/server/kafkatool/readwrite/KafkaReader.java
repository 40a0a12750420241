package com.telretra.server.kafkatool.readwrite;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

public class KafkaReader<T> {

	private String topic;
	private Properties consumerProps;
	private Consumer<byte[], T> kafkaConsumer;
	private Queue<ConsumerRecord<byte[], T>> queue;

	/**
	 * Uses props as given; the caller must set group.id, bootstrap.servers and both deserializers.
	 */
	public KafkaReader(Properties props, String topic, Class<?> decoder) {
		this.topic = topic;
		consumerProps = props;
		init();
	}

	public KafkaReader(String brokerList, String topic, String groupID, Class<?> decoder) {

		this.topic = topic;

		Properties props = new Properties();
		
		//必须指定 groupID
        props.put("group.id", groupID);
        
        //指定一个或多个broker  ，必需的
        props.put("bootstrap.servers", brokerList);
        
        //请选择一个重设策略  earliest/latest
        props.put("auto.offset.reset", "earliest");
        //读取单条消息最大内存限制
        props.put("max.partition.fetch.bytes", "10485760");
        
        // Offsets are committed on later polls, made only once the queue is empty, and at close.
        props.put ("enable.auto.commit", "true");
        props.put ("auto.commit.interval.ms", "1000");
        
        //key.deserializer 反序列化类,必需的
        props.put("key.deserializer", ByteArrayDeserializer.class);
		//value.deserializer 反序列化 ,必需的
        props.put("value.deserializer", decoder); 
		
		consumerProps = props;

		init();
	}

	private void init() {
		kafkaConsumer = new KafkaConsumer<byte[], T>(consumerProps);
		kafkaConsumer.subscribe(Arrays.asList(topic));
		queue = new LinkedList<ConsumerRecord<byte[], T>>();
	}

	/**
	 * Blocks with no timeout, polling every 200 ms; one poll's records are buffered so later calls
	 * return them without polling.
	 */
	public T read() {
		T message = null;

		if (queue.size() > 0) {
			message = queue.poll().value();
		} else {
			while (true) {
				ConsumerRecords<byte[], T> records = kafkaConsumer.poll(200);
				for (ConsumerRecord<byte[], T> record : records) {
					queue.add(record);
				}
				if (queue.size() > 0) {
					message = queue.poll().value();
					break;
				}
			}
		}

		return message;
	}

	/**
	 * Closing also makes a final offset commit because auto commit is on, so each partition is first
	 * moved back to its first record still in queue, and those records are read again later.
	 */
	public void close() {
		Set<TopicPartition> seen = new HashSet<TopicPartition>();
		for (ConsumerRecord<byte[], T> record : queue) {
			TopicPartition partition = new TopicPartition(record.topic(), record.partition());
			if (seen.add(partition)) {
				kafkaConsumer.seek(partition, record.offset());
			}
		}
		kafkaConsumer.close();
	}
}
