/*
 * Sends every ID=JSON argument to a topic as a TelretraData value through Kafka's old producer. It
 * then reads the same number of messages back through TopicReader and prints each ID and JSON. The
 * producer is closed before the reader opens.
 */
import com.telretra.server.kafkatool.TopicReader;
import com.telretra.server.kafkatool.bean.TelretraData;
import com.telretra.server.kafkatool.codec.TelretraDataDecoder;
import com.telretra.server.kafkatool.codec.TelretraDataEncoder;
import com.telretra.server.kafkatool.common.KeyEncoder;

import java.util.Properties;

import kafka.javaapi.producer.Producer;
import kafka.producer.KeyedMessage;
import kafka.producer.ProducerConfig;

/**
 * Writes each ID=JSON argument to the topic as TelretraData, then reads them back with TopicReader.
 */
public class Example {

	public static void main(String[] args) {
		if (args.length < 3) {
			System.out.println("usage: Example BROKER_LIST TOPIC ID=JSON [ID=JSON ...]");
			return;
		}

		Properties props = new Properties();
		props.put("metadata.broker.list", args[0]);
		props.put("serializer.class", TelretraDataEncoder.class.getName());
		props.put("key.serializer.class", KeyEncoder.class.getName());
		props.put("request.required.acks", "1");
		Producer<Byte, TelretraData> producer = new Producer<Byte, TelretraData>(new ProducerConfig(props));
		for (int i = 2; i < args.length; i++) {
			// Only the first '=' splits, so "p=a=b" gives ID "p" and JSON "a=b"; with no '='
			// indexOf gives -1 and substring throws.
			int split = args[i].indexOf('=');
			TelretraData data = new TelretraData();
			data.setTelretraID(args[i].substring(0, split));
			data.setJson(args[i].substring(split + 1));
			producer.send(new KeyedMessage<Byte, TelretraData>(args[1], (byte) 0, data));
		}
		producer.close();

		TopicReader<TelretraData> reader = new TopicReader<TelretraData>(args[0], args[1],
				"example-" + System.currentTimeMillis(), TelretraDataDecoder.class);
		for (int i = 2; i < args.length; i++) {
			TelretraData data = reader.read();
			System.out.println(data.getTelretraID() + " " + data.getJson());
		}
		reader.close();
	}
}
