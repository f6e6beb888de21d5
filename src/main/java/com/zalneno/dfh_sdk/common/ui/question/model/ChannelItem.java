/*
 * Adds no fields; its fixed UID covers the Bundle serialization done in QuestionFragmentFactory.
 */
package com.zalneno.dfh_sdk.common.ui.question.model;

import com.zalneno.dfh_sdk.template.T009.model.T009ChannelItem;

/**
 * 问答频道项，字段同 T009ChannelItem
 */
public class ChannelItem extends T009ChannelItem {

    private static final long serialVersionUID = 1L;
}
