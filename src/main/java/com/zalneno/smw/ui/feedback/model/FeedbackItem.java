package com.zalneno.smw.ui.feedback.model;

/**
 * One message of the feedback conversation; type "1" is the user's own.
 */
public class FeedbackItem {
	public String complain_id;
	public String user_id;
	public String type;
	public String content;
	public String createtime;
}
