/*
 * Immutable user id and nickname, set only by the constructor; it is Serializable so a
 * CommentChild holding it can be serialized.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo;

import java.io.Serializable;

public class CommentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;

    public CommentUser(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
