/*
 * Response message for command 1961 with an empty body. The constructor stores 1961 in both number
 * and header.cmdNum, and the typed accessors cast the inherited fields.
 */
package com.telvirix.proc;

public class RecordRoleLoginResponse extends Message
{
    public RecordRoleLoginResponse()
    {
        this.number = 1961;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1961L;
        this.body = new RecordRoleLoginRespBody();
    }

    public MessageRespHeader header()
    {
        return (MessageRespHeader)this.header;
    }

    public RecordRoleLoginRespBody body()
    {
        return (RecordRoleLoginRespBody)this.body;
    }

    class RecordRoleLoginRespBody extends EmptyMessageBody
    {
    }
}
