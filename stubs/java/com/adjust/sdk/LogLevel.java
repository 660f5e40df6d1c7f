package com.adjust.sdk;

/**
 * Stand-in for part of the Adjust SDK, which can't be had here: only the members this project
 * calls. It keeps what it was told (config, events, resume and pause) for anyone to read back.
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
}
