/*
 * Response message for command 1797 with an empty body. The constructor puts 1797 in both number
 * and header.cmdNum, and the accessors cast the inherited header and body.
 */
package com.telvirix.proc;

public class RecordSDKPayExceptionResponse extends Message
{
    public RecordSDKPayExceptionResponse()
    {
        this.number = 1797;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1797L;
        this.body = new RecordSDKPayExceptionRespBody();
    }

    public MessageRespHeader header()
    {
        return (MessageRespHeader)this.header;
    }

    public RecordSDKPayExceptionRespBody body()
    {
        return (RecordSDKPayExceptionRespBody)this.body;
    }

    class RecordSDKPayExceptionRespBody extends EmptyMessageBody
    {
    }
}
