package com.dradator.sqseller.common;

/**
 * A call that takes a P and gives back an R.
 */
public interface Call<P, R> {
    /**
     * What P and R are, and whether null is allowed, is left to each implementation.
     */
    R call(P param);
}
