// Stand-in for the com.ai.ipu.basic library's logger interface, which cannot be had.
package com.ai.ipu.basic.log;

/**
 * The logging calls that this library makes.
 */
public interface ILogger {

    void warn(String message);

    void error(String message, Throwable throwable);
}
