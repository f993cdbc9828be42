/*
 * Round-trips messages through the PROTO_V3 wire format entirely in memory: each test writes with
 * NetMessage.send, sendPing or sendPong into a byte array, then reads the bytes back with the
 * stream constructor and checks what comes out. The frame helper builds raw bytes by hand, so the
 * reader can be fed type codes and sizes that send never produces.
 */
package com.wellevel.net.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.pool.math.ButtonLabel.AdSection;
import com.wellevel.pool.math.ButtonLabel.ProtocolType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetMessageTest {

	/**
	 * Reads exactly one message from the start of the array; any bytes after it are left unread.
	 */
	private static NetMessage readBack(byte[] bytes) throws Exception {
		return new NetMessage(ProtocolType.PROTO_V3, new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	private static byte[] written(NetMessage message) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		message.send(ProtocolType.PROTO_V3, new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	@Test
	public void everyValueTypeReadsBackAsWritten() throws Exception {
		// The message's section comes back as getConnection on the read side.
		NetMessage message = new NetMessage(AdSection.MAIL);
		Date when = new Date(1234567890123L);
		// A null string goes first, so it must survive as null and not as an empty string.
		message.addString(null);
		message.addInt(0);
		message.addInt(1);
		message.addInt(-77);
		message.addLong(9876543210L);
		message.addString("h\u00e9llo");
		message.addBytes(new byte[] {1, 2, 3});
		message.addDouble(2.5);
		message.addBoolean(true);
		message.addDate(when);
		// Values must be read back in the order they were added, each with the getter of its own
		// type.
		message.addEnum(AdSection.CHESS);

		NetMessage read = readBack(written(message));

		assertEquals(AdSection.MAIL, read.getConnection());
		assertNull(read.getString());
		assertEquals(Integer.valueOf(0), read.getInt());
		assertEquals(Integer.valueOf(1), read.getInt());
		assertEquals(Integer.valueOf(-77), read.getInt());
		assertEquals(Long.valueOf(9876543210L), read.getLong());
		assertEquals("h\u00e9llo", read.getString());
		assertArrayEquals(new byte[] {1, 2, 3}, read.getBytes());
		assertEquals(Double.valueOf(2.5), read.getDouble());
		assertEquals(Boolean.TRUE, read.getBoolean());
		assertEquals(when, read.getDate());
		assertEquals(AdSection.CHESS, read.getEnum(AdSection.class));
	}

	@Test
	public void pingAndPongAreControlFrames() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		NetMessage control = new NetMessage(NetMessage.PING);
		control.sendPing(ProtocolType.PROTO_V3, out);
		assertTrue(readBack(bytes.toByteArray()).isPing());

		// reset only empties the byte buffer; the same DataOutputStream keeps writing into it, so
		// the pong is read from offset 0.
		bytes.reset();
		control.sendPong(ProtocolType.PROTO_V3, out);
		NetMessage pong = readBack(bytes.toByteArray());
		assertTrue(pong.isPong());
		assertEquals(false, pong.isPing());
	}

	/** A frame built by hand: tag, count, then each entry's code offset by the tag. */
	private static byte[] frame(int tag, int code, byte[] payload) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(tag);
		out.writeInt(4);
		out.writeByte(tag + 1);
		out.writeByte(tag + 1);
		out.writeByte(tag + 3);
		out.writeInt(AdSection.USER.ordinal());
		out.writeByte(tag + code);
		out.write(payload);
		return bytes.toByteArray();
	}

	@Test
	public void badFramesAreRefused() throws Exception {
		try {
			// Code 9 is not a known value type, so the reader throws ProtocolException before
			// reading any payload.
			readBack(frame(45, 9, new byte[0]));
			fail("unknown type code accepted");
		} catch (NetMessage.ProtocolException expected) {
		}
		ByteArrayOutputStream big = new ByteArrayOutputStream();
		// Builds 50001 characters of 'x', which writeUTF stores as a two-byte length followed by
		// 50001 bytes; the reader must reject it as too big.
		new DataOutputStream(big).writeUTF(new String(new char[50001]).replace('\0', 'x'));
		try {
			readBack(frame(45, 4, big.toByteArray()));
			fail("oversized string accepted");
		} catch (NetMessage.MessageTooBigException expected) {
		}
		// Tag 61 in place of 45 still decodes, so the type codes are read relative to the frame's
		// own tag.
		assertEquals(AdSection.USER, readBack(frame(61, 5, new byte[] {0, 'A'})).getConnection());
	}
}
