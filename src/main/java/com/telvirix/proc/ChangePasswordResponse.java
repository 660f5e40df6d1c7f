/*
 * Pairs a response header with a body that adds no fields and takes its encoding from
 * EmptyMessageBody. The message number and command number match.
 */
package com.telvirix.proc;

//Response to modify user password
public class ChangePasswordResponse extends Message {
	public ChangePasswordResponse() {
		number = 1715;
		header = new MessageRespHeader();
		header.cmdNum = 1715;
		body = new ChangePasswordRespBody();
	}

	@Override
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}

	@Override
	public ChangePasswordRespBody body() {
		return (ChangePasswordRespBody)body;
	}

	class ChangePasswordRespBody extends EmptyMessageBody {

	}
}
