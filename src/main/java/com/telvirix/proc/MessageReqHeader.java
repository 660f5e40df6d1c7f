/*
 * Request header layout: five 4-byte unsigned values, cmdNum, cmdSeq, cmdReserve, cmdSrcId and
 * cmdSession in that order, 20 bytes in all.
 */
package com.telvirix.proc;

public class MessageReqHeader extends MessageHeader {
	public long cmdSrcId;
	public long cmdSession;

	/**
	 * The read order must match writeBytes exactly, because the fields carry no tags; both methods
	 * return 20.
	 */
	public int readBytes(ByteBuffer byteBuffer) {
		int count = 0;

		cmdNum = byteBuffer.getUnsignedInt();
		count +=4;

		cmdSeq = byteBuffer.getUnsignedInt();
		count +=4;

		cmdReserve = byteBuffer.getUnsignedInt();
		count +=4;

		cmdSrcId = byteBuffer.getUnsignedInt();
		count +=4;

		cmdSession = byteBuffer.getUnsignedInt();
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

		byteBuffer.putUnsignedInt(cmdSrcId);
		count +=4;

		byteBuffer.putUnsignedInt(cmdSession);
		count +=4;

		return count;
	}
}
