package com.zalneno.smw.sdk.widget.question_channel.model;

import java.util.ArrayList;

/**
 * 一页回答
 */
public class T1001VoiceAnswerList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
