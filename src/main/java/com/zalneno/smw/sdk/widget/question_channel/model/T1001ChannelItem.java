/*
 * A channel item that adds nothing to T009ChannelItem beyond a fixed serialization version.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import com.zalneno.dfh_sdk.template.T009.model.T009ChannelItem;

/**
 * 频道项，字段同 T009ChannelItem
 */
public class T1001ChannelItem extends T009ChannelItem {

    private static final long serialVersionUID = 1L;
}
