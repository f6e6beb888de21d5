/*
 * A reply whose body is the list of service catalogs, each a MoreServiceResponse.
 */
package com.zalneno.smw.sdk.widget.servicemarket.model;

import java.util.List;

public class MoreServiceResponseList {
	public List<MoreServiceResponse> body;
}
