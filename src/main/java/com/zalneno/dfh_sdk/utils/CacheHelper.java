/*
 * Keeps an in-memory copy of one string stored through SpUtils under a fixed key. The constructor
 * loads it, setValue changes only the copy until save writes it back, and regetValue replaces the
 * copy by reloading it.
 */
package com.zalneno.dfh_sdk.utils;

import android.content.Context;

public class CacheHelper {
	
	public interface DataConveter<T>{
		public T convert(String value);
	}
	
	final Context context;
	final String key;
	String value;
	
	public CacheHelper(Context context, String key) {
		super();
		this.context = context;
		this.key = key;
		this.value = SpUtils.getStringToSp(context, key);
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	public String getValue(){
		return this.value;
	}
	
	public String regetValue(){
		this.value = SpUtils.getStringToSp(context, key);
		return this.value;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for text like "abc", so
	 * both return defaultValue; "42" gives 42.
	 */
	public int getValueAsInt(int defaultValue){
		try {
			return Integer.parseInt(this.value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	public void save(){
		SpUtils.putValueToSp(context, this.key, this.value);
	}
	
	/**
	 * Only the stored entry is removed and the in-memory value stays, so a later save writes it
	 * back.
	 */
	public void clear(){
		SpUtils.remove(context, this.key);
	}
}
