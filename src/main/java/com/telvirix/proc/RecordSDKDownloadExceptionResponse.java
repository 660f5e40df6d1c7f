/*
 * Response message for command 1793 whose body has no fields. The constructor sets the same value
 * in number and header.cmdNum, and header() and body() return the inherited fields cast to their
 * concrete types.
 */
package com.telvirix.proc;

public class RecordSDKDownloadExceptionResponse extends Message
{
    public RecordSDKDownloadExceptionResponse()
    {
        this.number = 1793;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1793L;
        this.body = new RecordSDKDownloadExceptionRespBody();
    }

    public MessageRespHeader header()
    {
        return (MessageRespHeader)this.header;
    }

    public RecordSDKDownloadExceptionRespBody body()
    {
        return (RecordSDKDownloadExceptionRespBody)this.body;
    }

    class RecordSDKDownloadExceptionRespBody extends EmptyMessageBody
    {
    }
}
