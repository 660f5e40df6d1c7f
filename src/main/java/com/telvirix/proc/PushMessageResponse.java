/*
 * Defines response message 1905 with a MessageRespHeader and a body class that adds nothing to
 * EmptyMessageBody; header() and body() return both with their concrete types.
 */
package com.telvirix.proc;

public class PushMessageResponse extends Message {
    
    public PushMessageResponse() {
        number = 1905;
        header = new MessageRespHeader();
        header.cmdNum = 1905L;
        body = new PushMessageRespBody();
    }
    
    public MessageRespHeader header() {
        return (MessageRespHeader) header;
    }

    public PushMessageRespBody body() {
        return (PushMessageRespBody) body;
    }
    
    class PushMessageRespBody extends EmptyMessageBody {
        // empty body
    }
}
