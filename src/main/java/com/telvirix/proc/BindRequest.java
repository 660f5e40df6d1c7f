package com.telvirix.proc;

/**
 * Request 1708: binds the device's guest account to an account and password. The body is the one
 * of RegisterRequest: account, password, auth_key, device_info, version_info.
 */
public class BindRequest extends RegisterRequest
{
    public BindRequest()
    {
        this.number = 1708;
        this.header.cmdNum = 1708L;
    }
}
