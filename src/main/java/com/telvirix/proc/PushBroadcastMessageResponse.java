/*
 * Defines a response message whose header is a MessageRespHeader with command number 1909 and
 * whose body class adds nothing to EmptyMessageBody; header() and body() return both with their
 * concrete types.
 */
package com.telvirix.proc;

public class PushBroadcastMessageResponse extends Message {
    
    public PushBroadcastMessageResponse() {
        number = 1909;
        header = new MessageRespHeader();
        header.cmdNum = 1909L;
        body = new PushBroadcastMessageRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader) header;
    }

    public PushBroadcastMessageRespBody body() {
        return (PushBroadcastMessageRespBody) body;
    }

    class PushBroadcastMessageRespBody extends EmptyMessageBody {
        // empty body
    }

}
