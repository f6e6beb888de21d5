package com.zalneno.smw.sdk.widget.question_channel.model;

import java.io.Serializable;

public class T1001CommentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;

    public T1001CommentUser(String userId, String nickname) {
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
