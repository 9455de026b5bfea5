/*
 * A callback that receives one value of type T and returns nothing.
 */
package com.dradator.sqseller.common;

public interface OnInteractionListener<T> {
    void onInteraction(T param);
}
