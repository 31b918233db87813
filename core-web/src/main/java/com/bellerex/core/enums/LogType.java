/*
 * Lists the log types; READ is the only constant.
 */
package com.bellerex.core.enums;

/**
 * 日志类型
 */
public enum LogType {
    READ
}
