package com.zalneno.smw.template.T1000.model;

/**
 * SMS code request: the business the code is sent for (e.g. "03"/"04" register, "08" login).
 */
public class MsgCode {
	public String BUSINESS_TYPE;
}
