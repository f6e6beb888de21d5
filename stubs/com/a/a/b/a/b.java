/* Universal Image Loader 1.9.5 under its obfuscated name: FailReason, as handed to b.f.a.onLoadingFailed. */
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {

    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
