// Stand-in for the com.ai.ipu.basic library's IpuBaseException, which cannot be had.
package com.ai.ipu.basic.util;

/**
 * The ready-made application exception with a result code and a message.
 */
public class IpuBaseException extends IpuAbstractException {

    public IpuBaseException(String code, String message) {
        super(code, message);
    }
}
