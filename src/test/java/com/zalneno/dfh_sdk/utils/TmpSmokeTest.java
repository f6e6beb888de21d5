package com.zalneno.dfh_sdk.utils;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.zalneno.dfh_sdk.plugin.third.statusbar.StatusBarUtil;
import com.zalneno.smw.app.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class TmpSmokeTest {
    final List<Object> got = new ArrayList<>();
    @Subscribe public void on(String s) { got.add(s); }

    @Test
    public void smoke() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] ok = {false};
        Dialog d = DialogUtil.confirm(a, "", "msg", "取消", "确定", new View.OnClickListener() {
            public void onClick(View v) { ok[0] = true; }
        }, null);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ok[0]);
        assertFalse(d.isShowing());
        Dialog p = DialogUtil.showProgress(a, "x");
        assertTrue(p.isShowing());
        DialogUtil.toast(a, "hi");
        StatusBarUtil.setTranslucentForImageViewInFragment(a, null);
        StatusBarUtil.StatusBarLightMode(a);
        OttoUtil.getBusInstance().register(this);
        OttoUtil.getBusInstance().post("e");
        OttoUtil.getBusInstance().unregister(this);
        assertEquals(1, got.size());
        assertEquals("a[x]b", FaceConversionUtil().toString());
        System.out.println("W=" + CommonUtil.getWindowWidth(a) + " ver=" + CommonUtil.getVersion(a) + " dev=" + CommonUtil.getDeviceID(a) + " net=" + CommonUtil.isNetworkAvailable(a) + " sb=" + UIUtil.getStatusBarHeight(a) + " fast=" + UIUtil.isFastDoubleClick() + UIUtil.isFastDoubleClick());
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        String path = FileUtil.saveBitmapAsJpg("t.jpg", bm);
        System.out.println("path=" + path + " mip=" + ImageUtil.loadMipmap(path, 100));
        android.graphics.Bitmap s = ImageUtil.scalerBitmapAndReleaseSource(bm, 128, android.graphics.Bitmap.Config.RGB_565);
        assertEquals(128, s.getWidth());
        java.util.ArrayList<String> l = new java.util.ArrayList<>(); l.add("n");
        SharedPreferenceUtil.setBean(a, l, "k", "f");
        assertEquals(l, SharedPreferenceUtil.getBean(a, "k", "f"));
        final boolean[] g = {false};
        PermissionUtils.requestPermissions(a, 1, new String[]{android.Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
            public void onPermissionGranted() { g[0] = true; }
            public void onPermissionDenied() { }
        });
        PermissionUtils.getInstance().onRequestPermissionsResult(1, new String[]{"c"}, new int[]{0});
        assertTrue(g[0]);
    }
    private CharSequence FaceConversionUtil() {
        return com.zalneno.dfh_sdk.utils.emoji.FaceConversionUtil.getInstace().getExpressionString(org.robolectric.RuntimeEnvironment.getApplication(), "a[x]b");
    }
}
