/*
 * Maps numeric template types 1000 to 1004 onto their view classes, data managers and parameter
 * classes for the base AbsViewManager. createdTemplate builds one view for a requested type.
 * createdDateManager and createdDateType build full tables keyed by the same codes. A new type
 * therefore needs an entry in all three methods to stay consistent.
 */
package com.zalneno.smw.template;

import android.view.View;
import android.view.ViewGroup;

import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.template.base.manager.AbsDateManager;
import com.zalneno.dfh_sdk.template.base.manager.AbsViewManager;
import com.zalneno.dfh_sdk.template.base.view.AbsServiceView;
import com.zalneno.smw.template.T1000.date.PassThroughDateManager;
import com.zalneno.smw.template.T1000.myservice.MyServiceView;
import com.zalneno.smw.template.T1002.data.NoticeDataManager;
import com.zalneno.smw.template.T1002.model.T1002Params;
import com.zalneno.smw.template.T1002.view.NoticeMarqueeView;
import com.zalneno.smw.template.T1004.manager.T1004DateManager;
import com.zalneno.smw.template.T1004.view.T1004ServiceView;
import com.zalneno.smw.template.service.manager.ServiceDateManager;
import com.zalneno.smw.template.service.view.ServiceGroupView;
import com.zalneno.smw.template.banner.WeatherBannerView;
import com.zalneno.smw.template.date.DefaultDateManager;

import java.util.HashMap;
import java.util.Map;

public class TemplateViewManager extends AbsViewManager {

    public TemplateViewManager(AbsServiceFragment fragment, ViewGroup container, String tag) {
        super(fragment, container, tag);

    }

    @Override
    protected Map<Integer, AbsServiceView> createdTemplate(View Rootview, int type, String serviceid) {
        Map<Integer, AbsServiceView> map = new HashMap<Integer, AbsServiceView>();
        switch (type) {
        case 1000:
            if (Rootview != null) {
                map.put(1000, new MyServiceView(Rootview, serviceid));
            } else {
                map.put(1000, new MyServiceView(fragment.getActivity(), serviceid));

            }
            break;
        case 1001:
            if (Rootview != null) {
                map.put(1001, new WeatherBannerView(Rootview, serviceid));
            } else {
                map.put(1001, new WeatherBannerView(fragment.getActivity(), serviceid));

            }
            break;
        case 1002:
            if (Rootview != null) {
                map.put(1002, new NoticeMarqueeView(Rootview, serviceid));
            } else {
                map.put(1002, new NoticeMarqueeView(fragment.getActivity(), serviceid));

            }
            break;
        case 1003:
            if (Rootview != null) {
                map.put(1003, new ServiceGroupView(Rootview, serviceid));
            } else {
                map.put(1003, new ServiceGroupView(fragment.getActivity(), serviceid));

            }
            break;
        case 1004:
            if (Rootview != null) {
                map.put(1004, new T1004ServiceView(Rootview, serviceid));
            } else {
                map.put(1004, new T1004ServiceView(fragment.getActivity(), serviceid));

            }
            break;
        // Types outside 1000 to 1004 land here and leave the map empty.
        default:

            break;
        }
        return map;
    }

    @Override
    protected Map<Integer, AbsDateManager> createdDateManager() {
        // Every call creates a fresh manager for each of the five types. Type 1000 gets the
        // pass-through manager, so its view receives its data unchanged.
        Map<Integer, AbsDateManager> map = new HashMap<Integer, AbsDateManager>();
        map.put(1000, new PassThroughDateManager());
        map.put(1001, new DefaultDateManager());
        map.put(1002, new NoticeDataManager());
        map.put(1003, new ServiceDateManager());
        map.put(1004, new T1004DateManager());
        return map;
    }

    @Override
    protected Map<Integer, Class<? extends ServiceViewStyle>> createdDateType() {
        // Only type 1002 gets a parameter class, T1002Params. The other four codes have entries,
        // but those entries hold null, so a get() returns null for them just as it does for
        // unknown codes.
        Map<Integer, Class<? extends ServiceViewStyle>> map = new HashMap<Integer, Class<? extends ServiceViewStyle>>();
        map.put(1000, null);
        map.put(1001, null);
        map.put(1002, T1002Params.class);
        map.put(1003, null);
        map.put(1004, null);
        return map;
    }

}
