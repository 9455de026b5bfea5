/*
 * Row in the product click ranking: product number, id, name, picture and hit count, all as
 * strings.
 */
package com.dradator.sqseller.live.models;

/**
 * 商品点击排行所需实体类
 **/
public class ProdClickInfor {
    public String ProductNo;
    public String MainPic;
    public String ProductName;
    public String HitNum;

    public String ProductId;
}
