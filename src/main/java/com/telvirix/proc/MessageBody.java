/*
 * Read/write contract for message bodies, with each method returning a byte count or -1.
 */
package com.telvirix.proc;

public interface MessageBody {

	public int readBytes(ByteBuffer byteBuffer);

	public int writeBytes(ByteBuffer byteBuffer);

}
