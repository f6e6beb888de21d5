package com.zalneno.smw.ui.main;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zalneno.smw.app.AppTestRunner;
import com.zalneno.smw.ui.main.fragment.*;
import com.zalneno.smw.ui.widget.MaskLayerDialog;
import com.zalneno.smw.sdk.widget.banner.*;
import com.zalneno.dfh_sdk.common.ui.main.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ShellProbeTmpTest {
    void probe(String name, Runnable r) {
        try { r.run(); System.out.println("PROBE " + name + ": ok"); }
        catch (Throwable t) { System.out.println("PROBE " + name + ": " + t); StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("    at " + st[i]);
            for (Throwable c = t.getCause(); c != null; c = c.getCause()) System.out.println("  cause " + c); }
    }
    void host(final android.support.v4.app.Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout fl = new FrameLayout(a); fl.setId(0x7f7f0001); a.setContentView(fl);
        a.getSupportFragmentManager().beginTransaction().replace(0x7f7f0001, f).commitNow();
    }
    @Test public void probe() {
        if (false) probe("Tab01", () -> host(new Tab01Fragment()));
        if (false) probe("Tab05", () -> host(new Tab05Fragment()));
        probe("Discovery", () -> host(new DiscoveryTabFragment()));
        if (false) probe("Guide", () -> Robolectric.buildActivity(GuideActivity.class).setup());
        probe("Mask", () -> { FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get(); new MaskLayerDialog().show(a.getSupportFragmentManager(), "m"); a.getSupportFragmentManager().executePendingTransactions(); });
        probe("Banner", () -> { FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get(); BannerView b = new BannerView(a, new GlideLoader()); java.util.List<BannerEntity> l = new java.util.ArrayList<>(); BannerEntity e = new BannerEntity(); e.setImageUrl("http://127.0.0.1:1/x.jpg"); l.add(e); l.add(e); b.setBannerData(l); b.setRate(750,380); a.setContentView(b); for (int i = 0; i < 90; i++) org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); android.widget.Gallery g = (android.widget.Gallery) b.getChildAt(0); System.out.println("attached " + b.isAttachedToWindow() + " children " + g.getChildCount() + " key " + g.onKeyDown(22, null)); for (int i = 0; i < 20; i++) org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); System.out.println("banner pos " + ((android.widget.Gallery) b.getChildAt(0)).getSelectedItemPosition() + " h=" + b.getMeasuredHeight() + " w=" + b.getMeasuredWidth()); });
    }
}
