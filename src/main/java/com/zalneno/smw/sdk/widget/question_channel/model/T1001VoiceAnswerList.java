package com.zalneno.smw.sdk.widget.question_channel.model;

import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerList;

/**
 * 一页回答
 */
public class T1001VoiceAnswerList<T> extends VoiceAnswerList<T> {
}
