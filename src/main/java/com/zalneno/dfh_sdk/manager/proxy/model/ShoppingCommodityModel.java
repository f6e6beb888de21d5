package com.zalneno.dfh_sdk.manager.proxy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A commodity of the shop, kept as the server's JSON object.
 */
public class ShoppingCommodityModel {
    private final JSONObject data;

    private ShoppingCommodityModel(JSONObject data) {
        this.data = data;
    }

    /**
     * One model per object in the array; other entries are skipped. The second argument
     * (a hidden text at the only call) is not needed to read the array.
     */
    public static ArrayList<ShoppingCommodityModel> parseList(JSONArray array, String tag) {
        ArrayList<ShoppingCommodityModel> list = new ArrayList<ShoppingCommodityModel>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new ShoppingCommodityModel(item));
            }
        }
        return list;
    }
}
