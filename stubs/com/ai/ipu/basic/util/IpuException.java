// Stand-in for the com.ai.ipu.basic library's IpuException, which cannot be had.
package com.ai.ipu.basic.util;

/**
 * An application exception with a message only.
 */
public class IpuException extends RuntimeException {

    public IpuException(String message) {
        super(message);
    }
}
