/*
 * A comment user built from a user id and a nickname, both passed straight to CommentUser's
 * constructor.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.CommentUser;

public class T1001CommentUser extends CommentUser {

    public T1001CommentUser(String userId, String nickname) {
        super(userId, nickname);
    }
}
