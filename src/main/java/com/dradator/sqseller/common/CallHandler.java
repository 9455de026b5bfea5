/*
 * A callback that takes no argument and returns nothing, run through handle().
 */
package com.dradator.sqseller.common;

public interface CallHandler {
    void handle();
}
