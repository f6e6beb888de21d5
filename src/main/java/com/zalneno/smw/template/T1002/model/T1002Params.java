package com.zalneno.smw.template.T1002.model;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;

import java.util.List;

/**
 * Data of the notice marquee (template 1002): the notices it scrolls through.
 */
public class T1002Params extends ServiceViewStyle {

    public List<T1002ArticleBasicVo> articles;

    @Override
    public int getServiceViewStyle() {
        return 1002;
    }
}
