/*
 * Defines response message 1907 with a MessageRespHeader and a body class that adds nothing to
 * EmptyMessageBody; header() and body() return both with their concrete types.
 */
package com.telvirix.proc;

public class PushTagMessageResponse extends Message {
    
    public PushTagMessageResponse() {
        number = 1907;
        header = new MessageRespHeader();
        header.cmdNum = 1907L;
        body = new PushTagMessageRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader) header;
    }

    public PushTagMessageRespBody body() {
        return (PushTagMessageRespBody) body;
    }

    class PushTagMessageRespBody extends EmptyMessageBody {
        // empty body
    }

}
