/*
 * Reads decoded values from partitions 0 to 5 of one topic, starting at their current end, so only
 * messages written after construction are returned. Either constructor stores properties and calls
 * init, which creates the consumer, assigns the partitions directly, seeks to the end and fixes
 * those positions. read hands out values one per call from a FIFO queue refilled by polling. close
 * releases the consumer.
 */
package com.telretra.server.kafkatool.readwrite;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

public class KafkaReaderLatest<T> {

	private String topic;
	private Properties consumerProps;
	private Consumer<byte[], T> kafkaConsumer;
	/**
	 * Holds only values, so offsets of queued records are not kept.
	 */
	private Queue<T> queue;

	public KafkaReaderLatest(Properties props, String topic, Class<?> decoder) {
		this.topic = topic;
		consumerProps = props;
		init();
	}

	public KafkaReaderLatest(String brokerList, String topic, String groupID, Class<?> decoder) {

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
        
        // Positions are committed under groupID, but init's seekToEnd means committed offsets
        // never decide where reading starts.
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
		
		// 手动指定分区 0-5
		List<TopicPartition> list = new ArrayList<TopicPartition>();
		list.add(new TopicPartition(topic,0));
		list.add(new TopicPartition(topic,1));
		list.add(new TopicPartition(topic,2));
		list.add(new TopicPartition(topic,3));
		list.add(new TopicPartition(topic,4));
		list.add(new TopicPartition(topic,5));
		// assign bypasses group rebalancing, so every reader sharing groupID reads all six
		// partitions.
		kafkaConsumer.assign(list);

		// 将 offset 指定到最新
		kafkaConsumer.seekToEnd(list);
		// seekToEnd waits for the first poll; take the end now on the partitions the topic has, so
		// messages written before the first read are kept.
		List<PartitionInfo> infos = kafkaConsumer.partitionsFor(topic);
		// A null partition list is treated as no partitions, leaving positions to resolve on the
		// first poll.
		for (PartitionInfo info : infos == null ? new ArrayList<PartitionInfo>() : infos) {
			// List index equals partition number, because the list was filled in order 0 to 5.
			if (info.partition() < list.size()) {
				kafkaConsumer.position(list.get(info.partition()));
			}
		}
		
		queue = new LinkedList<T>();
	}

	public T read() {
		T message = null;

		// Values left from an earlier poll are returned first, in the order received.
		if (queue.size() > 0) {
			message = queue.poll();
		} else {
			while (true) {
				// Each poll waits up to 200 ms; the loop repeats until some record arrives, so
				// read can block indefinitely.
				ConsumerRecords<byte[], T> records = kafkaConsumer.poll(200);
				for (ConsumerRecord<byte[], T> record : records) {
					queue.add(record.value());
				}
				if (queue.size() > 0) {
					message = queue.poll();
					break;
				}
			}
		}

		return message;
	}

	public void close() {
		kafkaConsumer.close();
	}
}
