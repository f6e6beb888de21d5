/*
 * Caches per-city data fetched through QuestionProxy in static maps keyed by city code: area
 * names, the full CityArea lists and question types. A lookup answers from its map when an entry
 * exists; otherwise it starts a load whose success callback stores the list and then reports it.
 * Call init before any load, since each load passes the stored appContext to SpUtils and
 * QuestionProxy. A failed load reports null and stores nothing, so the next lookup for that code
 * tries again.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.QuestionProxy;
import com.zalneno.dfh_sdk.manager.proxy.model.CityArea;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionType;

import java.util.HashMap;
import java.util.List;

public final class CityListCache {
	/**
	 * Filled only together with cityAreaListsByCode in loadCityAreas, so a code present here also
	 * has its CityArea list.
	 */
	static final HashMap<String, String[]> cityAreasByCode = new HashMap<String, String[]>();
	static final HashMap<String, List<CityArea>> cityAreaListsByCode = new HashMap<String, List<CityArea>>();
	static final HashMap<String, List<QuestionType>> questionTypesByCode = new HashMap<String, List<QuestionType>>();
	
	static Context appContext;
	public static void init(Context appContext){
		CityListCache.appContext = appContext;
	}
	
	public static interface CityListCallback {
		/**
		 * 
		 * @param cityAreas 有可能为空
		 */
		public void onResult(String[] cityAreas);
	}
	
	public static interface QuestionTypeCallback {
		/**
		 * 
		 * @param cityAreas 有可能为空
		 */
		public void onResult(List<QuestionType> cityAreas);
	}
	
	/**
	 * On a hit the callback runs at once on the caller's thread; on a miss it runs from the
	 * QuestionProxy callback. Two lookups for the same uncached code each start their own load.
	 */
	public static void getCityList(final String cityCode, CityListCallback callback){
		String[] cityAreas = cityAreasByCode.get(cityCode);
		if(cityAreas != null){
			if(callback != null)
				callback.onResult(cityAreas);
		} else {
			loadCityAreas(cityCode, callback);
		}
	}
	
	/** 已加载城市的区域（含区域编码），未加载时为空 */
	public static List<CityArea> getCityAreas(String cityCode){
		return cityAreaListsByCode.get(cityCode);
	}
	
	public static void getQuestionList(final String cityCode, QuestionTypeCallback callback){
		List<QuestionType> qtList = questionTypesByCode.get(cityCode);
		if(qtList != null){
			if(callback != null)
				callback.onResult(qtList);
		} else {
			loadQuestionTypes(cityCode, callback);
		}
	}
	
	private static void loadQuestionTypes(final String cityCode, final QuestionTypeCallback callback) {
		// The request argument is read from SpUtils, not taken from cityCode; cityCode only names
		// the cache slot that holds the result.
		String qus = SpUtils.getStringToSp(appContext, StringLookup.lookup(""));
        
		QuestionProxy.getInstance(appContext).getQuestionTypeByCityCode(qus, new QuestionProxy.CityAreaCallback<QuestionType>() {
			
			@Override
			public void onSuccess(List<QuestionType> list) {
				synchronized (questionTypesByCode) {
					questionTypesByCode.put(cityCode, list);
					if(callback != null)
						callback.onResult(list);
				}
				
			}
			
			@Override
			public void onFailed(String reason) {
				if(callback != null)
					callback.onResult(null);
			}
		});
	}
	
	private static void loadCityAreas(final String cityCode, final CityListCallback callback){
		String qus = SpUtils.getStringToSp(appContext, StringLookup.lookup(""));
        QuestionProxy.getInstance(appContext).getCityAreasByCityCode(qus, new QuestionProxy.CityAreaCallback<CityArea>() {
			@Override
			public void onSuccess(List<CityArea> list) {
				synchronized (cityAreasByCode) {
					// Names are copied in list order, so a list of three areas yields a
					// three-element array with the first area's name at index 0. An empty list is
					// cached as an empty array, and later lookups do not reload it.
					String[] cityAreas = new String[list.size()];
                    int i = 0;
                    for (CityArea cityArea : list) {
                        cityAreas[i] = cityArea.getAreaname();
                        i++;
                    }
                    cityAreasByCode.put(cityCode, cityAreas);
                    cityAreaListsByCode.put(cityCode, list);
                    if(callback != null)
						callback.onResult(cityAreas);
				}
			}
			@Override
			public void onFailed(String reason) {
				if(callback != null)
					callback.onResult(null);
			}
		});
	}
}
