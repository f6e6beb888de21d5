package com.zalneno.dfh_sdk.template.listener.base;

import com.zalneno.dfh_sdk.template.model.TemplateOnClickRequest;
import com.zalneno.dfh_sdk.template.model.TemplateOnClickResponse;
import com.zalneno.dfh_sdk.template.model.TemplateTitleLayoutInfo;

/**
 * The app's hook into template clicks (named by SettingConfig.templateListenerClass). A response
 * whose stop flag is set ends the SDK's own handling of the click.
 */
public abstract class TemplateListenerBase {

    public abstract TemplateOnClickResponse templateOnClickListener(TemplateOnClickRequest request);

    public abstract TemplateTitleLayoutInfo setTemplateTitleLayout();
}
