package com.telvirix;

/**
 * A failure handed to the game's listeners: a code (ErrorCode, 1 failed, 2 cancelled, or the
 * server's result code) and a message.
 */
public class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
