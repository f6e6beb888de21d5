package com.zalneno.dfh_sdk.manager.proxy.model;

import java.util.ArrayList;

/**
 * The answers shown for a question, in display order.
 */
public class VoiceAnswerList<T> extends ArrayList<T> {
}
