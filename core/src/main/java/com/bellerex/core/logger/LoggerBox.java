/*
 * Gives each enum constant its own SLF4J logger, named after the enum class plus the constant, and
 * logs at error level with the stack trace.
 */
package com.bellerex.core.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志记录器
 */
public enum LoggerBox {

    EXCEPTION_LOGGER;

    private final Logger logger = LoggerFactory.getLogger(LoggerBox.class.getName() + "." + name());

    /**
     * 记录异常信息
     */
    public void record(String message, Throwable e) {
        logger.error(message, e);
    }
}
