/*
 * Defines response message 1731: a response header carrying cmdNum 1731, and a body type that adds
 * nothing to EmptyMessageBody, reached through typed accessors.
 */
package com.telvirix.proc;

public class ResetPasswordByMailResponse extends Message {
    public ResetPasswordByMailResponse() {
        number = 1731;

        header = new MessageRespHeader();
        header.cmdNum = 1731L;

        body = new ResetPasswordByMailRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)header;
    }

    public ResetPasswordByMailRespBody body() {
        return (ResetPasswordByMailRespBody)body;
    }

    class ResetPasswordByMailRespBody extends EmptyMessageBody {
    }
}
