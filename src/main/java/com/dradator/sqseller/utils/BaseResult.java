/*
 * Response envelope holding an int Status, typed Result payload, Msg text and ServerTime.
 */
package com.dradator.sqseller.utils;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public int Status;
    public T Result;
    public String Msg;
    public String ServerTime;

}
