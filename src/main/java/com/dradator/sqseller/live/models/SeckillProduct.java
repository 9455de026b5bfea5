/*
 * Serializable seckill product holding its catalogs, with helpers to list the checked ones and to
 * check them all. getCatalogs stores an empty list when none was sent, so every helper works on
 * the same list; equality compares ProductId.
 */
package com.dradator.sqseller.live.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeckillProduct implements Serializable {

    public String ActivityProductId;
    public String ProductId;
    public String MainPic;
    public String ProductName;
    public String MinActivityPrice;

    private List<SeckillCatalog> ActivityCatalogs;

    public String getProductName() {
        return ProductName;
    }

    public String getCover() {
        return MainPic;
    }

    public List<SeckillCatalog> getCatalogs() {
        if (ActivityCatalogs == null) {
            ActivityCatalogs = new ArrayList<>();
        }
        return ActivityCatalogs;
    }

    public String getMinPrice() {
        return MinActivityPrice;
    }

    public List<SeckillCatalog> getApplyCatalogs() {
        // Builds a new list on each call, so removing from it leaves the product's catalogs
        // unchanged, though the catalog objects are shared.
        List<SeckillCatalog> catalogs = new ArrayList<>();
        for (SeckillCatalog catalog : getCatalogs()) {
            if (catalog.isCheck) {
                catalogs.add(catalog);
            }
        }

        return catalogs;
    }

    public boolean isSingleCatalog() {
        // True only for exactly one catalog; zero catalogs do not count as single.
        return getCatalogs().size() == 1;
    }

    /**
     * 选中全部 catalog
     */
    public void checkAllCatalogs() {
        for (SeckillCatalog catalog : getCatalogs()) {
            // Changes the shared catalog objects, so getApplyCatalogs afterwards returns every
            // catalog.
            catalog.isCheck = true;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;

        if (o instanceof SeckillProduct) {
            SeckillProduct other = (SeckillProduct)o;

            return other.ProductId.equals(ProductId);
        }
        return false;
    }
}
