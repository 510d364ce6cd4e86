/*
 * Fills a purchasable item from one JSON object; a missing key gives 0 for the numbers and an
 * empty string for the texts.
 */
package com.nordenix.intergration.bean.manager;

import com.nordenix.JsonDataBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 可购买的商品（如扩容套餐）：id、名称、计价单位和以分为单位的价格。
 */
public class GoodsBean extends JsonDataBean implements Serializable {
    private int id;
    private String name;
    private String unit;
    /**
     * For example, a price of 1990 fen is 19.90 yuan.
     */
    private int price;

    @Override
    public void parseJson(String jsonString) {
        JSONObject jsonObject = getJsonObject(jsonString);
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        unit = jsonObject.optString("unit");
        price = jsonObject.optInt("price");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public int getPrice() {
        return price;
    }
}
