package com.zalneno.dfh_sdk.manager.proxy.model;

import java.io.Serializable;

/**
 * A comment on a question thread, as the server lists it.
 */
public class CommentItem implements Serializable {
}
