/*
 * Thin subclass of KafkaReaderLatest that hands broker list, topic, group and decoder to it and
 * delegates read and close unchanged.
 */
package com.telretra.server.kafkatool;

import com.telretra.server.kafkatool.readwrite.KafkaReaderLatest;

public class TopicReaderLatest<T> extends KafkaReaderLatest<T> {

	public TopicReaderLatest(String brokerList, String topic, String groupID, Class<?> decoder) {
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
