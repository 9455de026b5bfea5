/*
 * Serializable SKU entry in a seckill product: attribute name, normal and activity price, and
 * stock. The JSON field IsInActivity maps to isCheck, which SeckillProduct reads to pick the
 * catalogs to apply. Equality compares CatalogId.
 */
package com.dradator.sqseller.live.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeckillCatalog implements Serializable {

    public String CatalogId;
    public String AttributeName;
    public double ActivityPrice;
    public double Price;
    public int Stock;
    public int ActivityStock;

    @SerializedName("IsInActivity")
    public boolean isCheck;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o instanceof SeckillCatalog) {
            SeckillCatalog other = (SeckillCatalog)o;

            return other.CatalogId.equals(CatalogId);
        }
        return false;
    }
}
