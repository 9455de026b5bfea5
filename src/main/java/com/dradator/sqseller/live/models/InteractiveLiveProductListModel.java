/*
 * Response wrapper pairing a product list with the server time as text.
 */
package com.dradator.sqseller.live.models;

import java.util.List;

public class InteractiveLiveProductListModel {
    public List<InteractiveLiveProduct> productList;
    public String serverTime;
}
