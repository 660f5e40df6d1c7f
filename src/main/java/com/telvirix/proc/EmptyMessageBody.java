/*
 * A message body with no content: reading and writing both use zero bytes and leave the buffer
 * untouched.
 */
package com.telvirix.proc;

public class EmptyMessageBody implements MessageBody{

	@Override
	public int readBytes(ByteBuffer byteBuffer) {
		return 0;
	}

	@Override
	public int writeBytes(ByteBuffer byteBuffer) {
		return 0;
	}

}
