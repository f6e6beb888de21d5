package com.zalneno.smw.ui.feedback.model;

import java.util.List;

/**
 * One page of feedback messages.
 */
public class FeedbackResponse {
	public List<FeedbackItem> mapList;
}
