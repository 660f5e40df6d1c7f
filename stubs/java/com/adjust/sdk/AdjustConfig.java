package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for part of the Adjust SDK, which can't be had here: only the members this project
 * calls. It keeps what it was told (config, events, resume and pause) for anyone to read back.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public final String appToken;
    public final String environment;
    public LogLevel logLevel = LogLevel.INFO;

    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
