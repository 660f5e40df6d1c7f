package com.telvirix.proc;

/**
 * Response to command 1709, the answer to BindRequest, with the body of RegisterResponse:
 * user_id, user_account, token.
 */
public class BindResponse extends RegisterResponse {
    public BindResponse() {
        number = 1709;
        header.cmdNum = 1709L;
    }
}
