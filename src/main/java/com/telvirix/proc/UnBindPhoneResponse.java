/*
 * Response to command 1720's counterpart, 1721, with a response header and a body that declares no
 * fields, taking all behaviour from EmptyMessageBody.
 */
package com.telvirix.proc;

public class UnBindPhoneResponse extends Message{
	public UnBindPhoneResponse()
	{
		number = 1721;
		header = new MessageRespHeader();
		header.cmdNum = 1721;
		body = new UnBindPhoneRespBody();
	}
	
	public MessageRespHeader header()
	{
		return (MessageRespHeader)header;
	}
	
	public UnBindPhoneRespBody body()
	{
		return (UnBindPhoneRespBody)body;
	}
	
	class UnBindPhoneRespBody extends EmptyMessageBody
	{
	}
}
