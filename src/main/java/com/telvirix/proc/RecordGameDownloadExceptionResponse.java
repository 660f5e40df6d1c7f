/*
 * Defines the response message for command 1795. Its body carries no fields: the constructor pairs
 * a response header with an empty body, and header() and body() cast those inherited fields back
 * to their concrete types.
 */
package com.telvirix.proc;

public class RecordGameDownloadExceptionResponse extends Message
{
    public RecordGameDownloadExceptionResponse()
    {
        this.number = 1795;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1795L;
        this.body = new RecordGameDownloadExceptionRespBody();
    }

    public MessageRespHeader header()
    {
        return (MessageRespHeader)this.header;
    }

    public RecordGameDownloadExceptionRespBody body()
    {
        return (RecordGameDownloadExceptionRespBody)this.body;
    }

    class RecordGameDownloadExceptionRespBody extends EmptyMessageBody
    {
    }
}
