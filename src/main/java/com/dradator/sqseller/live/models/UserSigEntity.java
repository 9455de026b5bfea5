/*
 * Holds a user signature with an IM account type, an identifier and an IM app id.
 */
package com.dradator.sqseller.live.models;

public class UserSigEntity {
    public String userSig;
    public String IM_AccountType;
    public String identify;
    public int imAppId;
}
