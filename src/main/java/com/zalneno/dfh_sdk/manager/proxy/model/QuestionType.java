package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A kind of question a city accepts.
 */
public class QuestionType implements Serializable {
    public String id;
    public String eventName;
}
