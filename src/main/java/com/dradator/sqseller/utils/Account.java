/*
 * Holds the mchId that AccountService reads from stored user JSON.
 */
package com.dradator.sqseller.utils;

public class Account {

    public String mchId;
}
