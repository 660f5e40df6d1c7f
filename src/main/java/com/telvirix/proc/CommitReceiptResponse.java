/*
 * Pairs a response header with a body that adds no fields and takes its encoding from
 * EmptyMessageBody. The message number and command number are set alike.
 */
package com.telvirix.proc;

//Response to commit payment receipt
public class CommitReceiptResponse extends Message {
	public CommitReceiptResponse() {
		number = 1857;
		header = new MessageRespHeader();
		header.cmdNum = 1857;
		body = new CommitReceiptRespBody();
	}

	@Override
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}

	@Override
	public CommitReceiptRespBody body() {
		return (CommitReceiptRespBody)body;
	}

	class CommitReceiptRespBody extends EmptyMessageBody {

	}
}
