/*
 * Serializable currency code, name and symbol; the product and coupon getSymbol methods read
 * symbol.
 */
package com.dradator.sqseller.live.models;

import java.io.Serializable;

public class Currency implements Serializable {
    public String code;
    public String name;
    public String symbol;
}
