/*
 * Response header layout: the three common unsigned fields followed by a signed 4-byte cmdResult,
 * 16 bytes in all.
 */
package com.telvirix.proc;

public class MessageRespHeader extends MessageHeader {
	public int cmdResult;

	public int readBytes(ByteBuffer byteBuffer) {
		int count = 0;

		cmdNum = byteBuffer.getUnsignedInt();
		count +=4;

		cmdSeq = byteBuffer.getUnsignedInt();
		count +=4;

		cmdReserve = byteBuffer.getUnsignedInt();
		count +=4;

		// cmdResult is read as signed, so negative result codes keep their sign; Message parses
		// the body only when it is 0.
		cmdResult = byteBuffer.getInt();
		count +=4;

		return count;
	}

	public int writeBytes(ByteBuffer byteBuffer) {
		int count = 0;
		byteBuffer.putUnsignedInt(cmdNum);
		count +=4;

		byteBuffer.putUnsignedInt(cmdSeq);
		count +=4;

		byteBuffer.putUnsignedInt(cmdReserve);
		count +=4;

		byteBuffer.putInt(cmdResult);
		count +=4;

		return count;
	}
}
