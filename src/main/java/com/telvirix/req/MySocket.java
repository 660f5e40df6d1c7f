package com.telvirix.req;

import com.telvirix.proc.Message;
import com.platform.plugin.SdkManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the SDK server for one request. The endpoint is the "host" and "port" of
 * the asset "file" (SdkManager) until setHost replaces the host, which may carry its own ":port".
 */
public class MySocket {
    private static final String TAG = "MySocket";
    private static final int TIMEOUT_MS = 15000;
    // set on the UI thread, read on the request threads
    private static volatile String sHost;

    public boolean connected = false;
    private Socket mSocket;

    public MySocket() {
        String host = sHost != null ? sHost : SdkManager.getHost();
        int port = SdkManager.getPort();
        int colon = host == null ? -1 : host.lastIndexOf(':');
        try {
            if (colon > 0) {
                port = Integer.parseInt(host.substring(colon + 1));
                host = host.substring(0, colon);
            }
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            mSocket.setSoTimeout(TIMEOUT_MS);
            connected = true;
        } catch (Exception e) {
            System.out.println(TAG + " connect to " + host + ":" + port + " failed: " + e);
            close();
        }
    }

    /**
     * Writes the request and reads the reply into response, then closes the connection. A request
     * that could not be written is not waited on.
     */
    public boolean call(Message request, Message response) {
        try {
            if (request.writeBytes(mSocket.getOutputStream()) == -1) {
                return false;
            }
            return response.readBytes(mSocket.getInputStream()) != -1;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close();
        }
    }

    private void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setHost(String host) {
        sHost = host;
    }
}
