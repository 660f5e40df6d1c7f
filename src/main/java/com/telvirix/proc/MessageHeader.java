/*
 * Fields common to all headers; subclasses fix the wire layout and its order.
 */
package com.telvirix.proc;

public abstract class MessageHeader {
	public long cmdNum;
	public long cmdSeq;
	public long cmdReserve;

	abstract public int readBytes(ByteBuffer byteBuffer);
	abstract public int writeBytes(ByteBuffer byteBuffer);
}
