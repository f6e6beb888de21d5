/*
 * The result of posting a comment; it adds nothing to CommitCommentResult.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommitCommentResult;

public class T1001CommitCommentResult extends CommitCommentResult {
}
