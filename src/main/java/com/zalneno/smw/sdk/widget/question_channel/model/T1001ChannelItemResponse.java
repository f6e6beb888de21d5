/*
 * A reply whose public body field is a list of T1001ChannelItem entries.
 */
package com.zalneno.smw.sdk.widget.question_channel.model;

import java.util.List;

public class T1001ChannelItemResponse {

    public List<T1001ChannelItem> body;
}
