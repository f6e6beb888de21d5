/*
 * Serializable holder of a message kind, its display text and the stored MessageModel, each null
 * until set.
 */
package com.zalneno.dfh_sdk.common.ui.notice.model;

import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;

import java.io.Serializable;

/**
 * A pushed message as the notification shows it: its kind, its text and the stored message.
 */
public class NotificationModel implements Serializable {

    /**
     * Ten kinds; enums serialize by name, so renaming a constant stops stored objects from being
     * read back.
     */
    public enum MsgType {
        SYSTEM, SERVICE, QUESTION, NEWS, INFORMATION, WARNING, REWARDTASK, GETTASK, BEIJING, FEEDBACK
    }

    private MsgType type;
    private String msgContent;
    /**
     * Serializing a model with event set needs MessageModel to be Serializable too.
     */
    private MessageModel event;

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setEvent(MessageModel event) {
        this.event = event;
    }
}
