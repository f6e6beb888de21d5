/*
 * Holds a channel list in a public body field, null until assigned.
 */
package com.zalneno.dfh_sdk.common.ui.question.model;

import java.util.List;

public class ChannelItemResponse {

    public List<ChannelItem> body;
}
