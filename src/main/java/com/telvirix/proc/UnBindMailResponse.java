package com.telvirix.proc;

public class UnBindMailResponse extends Message{
	public UnBindMailResponse()
	{
		number = 1729;
		header = new MessageRespHeader();
		header.cmdNum = 1729;
		body = new UnBindMailRespBody();
	}
	
	public MessageRespHeader header()
	{
		return (MessageRespHeader)header;
	}
	
	public UnBindMailRespBody body()
	{
		return (UnBindMailRespBody)body;
	}
	
	/**
	 * No fields. Command 1729 carries only its header and an empty body.
	 */
	class UnBindMailRespBody extends EmptyMessageBody
	{
	}
}
