/*
 * Generic topic reader that does nothing beyond KafkaReader: it passes the constructor arguments
 * through and delegates read and close unchanged.
 */
package com.telretra.server.kafkatool;

import com.telretra.server.kafkatool.readwrite.KafkaReader;

public class TopicReader<T> extends KafkaReader<T> {

	public TopicReader(String brokerList, String topic, String groupID, Class<?> decoder) {
		super(brokerList, topic, groupID, decoder);
	}

	@Override
	public T read() {
		return super.read();
	}

	@Override
	public void close() {
		super.close();
	}
	
}
