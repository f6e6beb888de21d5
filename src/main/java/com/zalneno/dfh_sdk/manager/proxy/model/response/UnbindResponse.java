/*
 * Wraps one unbind flag read from a JSON object under a caller-supplied key; parseList returns
 * null only when that object is null.
 */
package com.zalneno.dfh_sdk.manager.proxy.model.response;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class UnbindResponse implements Serializable{
	private boolean unbindFlag;
	
	public boolean isUnbindFlag() {
		return unbindFlag;
	}

	public void setUnbindFlag(boolean unbindFlag) {
		this.unbindFlag = unbindFlag;
	}

	public static UnbindResponse parseList(JSONObject jsonData,String keyValue){
		Gson gson = new Gson();
		if(jsonData == null){
			return null;
		}
		UnbindResponse tempObject = new UnbindResponse();
		// parseBoolean accepts only "true", in any case; a missing key yields an empty string and
		// thus false.
		tempObject.setUnbindFlag(Boolean.parseBoolean(jsonData.optString(keyValue)));
		return tempObject;
	}
	
}
