/*
 * Defines response message 1723: a response header with cmdNum 1723, and a body type that adds
 * nothing to EmptyMessageBody, exposed through typed accessors.
 */
package com.telvirix.proc;

public class ResetPasswordByPhoneResponse extends Message {
    public ResetPasswordByPhoneResponse() {
        number = 1723;

        header = new MessageRespHeader();
        header.cmdNum = 1723L;

        body = new ResetPasswordByPhoneRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)header;
    }

    public ResetPasswordByPhoneRespBody body() {
        return (ResetPasswordByPhoneRespBody)body;
    }

    class ResetPasswordByPhoneRespBody extends EmptyMessageBody {
    }
}
