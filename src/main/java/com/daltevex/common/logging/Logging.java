/*
 * Logs a throwable at WARNING level, with its message and stack trace, through one
 * java.util.logging logger that the shared getInstance singleton reaches.
 */
package com.daltevex.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports problems that are not thrown; the caller goes on after process returns.
 */
public class Logging {
    private static final Logging INSTANCE = new Logging();
    private static final Logger LOGGER = Logger.getLogger(Logging.class.getName());

    public static Logging getInstance() {
        return INSTANCE;
    }

    public void process(Throwable throwable) {
        LOGGER.log(Level.WARNING, throwable.getMessage(), throwable);
    }
}
