/*
 * Wraps the suggested keywords; getBody returns the held list itself, null if never set.
 */
package com.zalneno.smw.ui.search.model;

import java.util.List;

/**
 * Search keyword suggestions.
 */
public class KeyWordListResponse {
	private List<KeyWordInfo> body;

	public List<KeyWordInfo> getBody() {
		return body;
	}

	public static class KeyWordInfo {
		public String word;
	}
}
