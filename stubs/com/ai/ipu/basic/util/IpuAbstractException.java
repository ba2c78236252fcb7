// Stand-in for the com.ai.ipu.basic library's IpuAbstractException, which cannot be had.
package com.ai.ipu.basic.util;

/**
 * An application exception with a result code and a message.
 */
public abstract class IpuAbstractException extends RuntimeException {

    private final String code;

    protected IpuAbstractException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
