/*
 * Serializable page of collection results: four paging counters plus a list of CollectionItem
 * objects. The static parseList builds one from a JSON string, with every key name fetched through
 * StringLookup. Any failure on a required value returns null rather than a partial object, while
 * array elements that are not objects are skipped one by one.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.response;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.CollectionItem;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCollectionListResponse implements Serializable{

    private int pageNo;

    private int pageSize;

    private int totalRecord;

    private int totalPage;

    private List<CollectionItem> resultList;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<CollectionItem> getResultList() {
        return resultList;
    }

    public void setResultList(List<CollectionItem> resultList) {
        this.resultList = resultList;
    }

    /**
     * Two nested try blocks: the inner one turns unparsable text into a null return, and the outer
     * one turns any missing required key into null. For example, valid JSON lacking the
     * page-number key makes getInt throw, so the caller gets null, not a zeroed object.
     */
    public static GetCollectionListResponse parseList(String jsonData) {
        Gson gson = new Gson();
        GetCollectionListResponse tempObject = new GetCollectionListResponse();
        try {
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resultObj == null) {
                return null;
            }
            // getInt throws JSONException for a missing or non-numeric value, which jumps to the
            // outer catch.
            tempObject.setPageNo(resultObj.getInt(StringLookup.get("")));
            tempObject.setTotalPage(resultObj.getInt(StringLookup.get("")));
            tempObject.setPageSize(resultObj.getInt(StringLookup.get("")));
            tempObject.setTotalRecord(resultObj.getInt(StringLookup.get("")));
            // optString gives an empty string for a missing key, which the JSONArray constructor
            // below rejects, so a missing list also ends in null.
            String resultListStr = resultObj.optString(StringLookup.get(""));
            List<CollectionItem> tempList = new ArrayList<>();
            if (resultListStr == null) {
                return null;
            }
            JSONArray itemListObj = new JSONArray(resultListStr);
            for (int i = 0; i < itemListObj.length(); i++) {
                // optJSONObject gives null for elements that are not objects, and those are
                // skipped, so an array of [object, 5, object] yields two items.
                JSONObject tempItem = itemListObj.optJSONObject(i);
                CollectionItem item;
                if (tempItem != null) {
                    item = new CollectionItem();
                    item.setContentId(tempItem.optString(StringLookup.get("")));
                    item.setContentName(tempItem.optString(StringLookup.get("")));
                    item.setContentImage(tempItem.optString(StringLookup.get("")));
                    item.setContentUrl(tempItem.optString(StringLookup.get("")));
                    item.setContentDesc(tempItem.optString(StringLookup.get("")));
                    // Unlike the optString fields, access authority is required: one item lacking
                    // it aborts the whole parse with null.
                    item.setAccessAuthority(tempItem.getInt(StringLookup.get("")));
                    tempList.add(item);
                }
            }
            tempObject.setResultList(tempList);
        } catch (JSONException e) {
            return null;
        }
        return tempObject;
    }
}
