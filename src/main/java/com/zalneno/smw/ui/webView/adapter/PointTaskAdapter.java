/*
 * Shows point tasks and turns taps on unfinished ones into navigation. A task whose lecounts
 * parses to 0 is drawn greyed, with the completed icon and a hidden arrow. Other tasks are drawn
 * active with the arrow visible. A click acts only while the arrow is visible. When points_type is
 * "0", points_url selects a native fragment to push on the host fragment. When it is "1",
 * points_url is parsed as ServiceInfo JSON and its serviceUrl opens in WebViewActivity. setTasks
 * sorts and stores the list, and must be called before rows are bound.
 */
package com.zalneno.smw.ui.webView.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.sdk.widget.question_channel.fragment.T1001VoicePublicFragment;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.IdentifyVertifyFragment;
import com.zalneno.smw.template.T1000.fragment.PersonalInfoFragment;
import com.zalneno.smw.template.T1000.fragment.RealNameCenterFragment;
import com.zalneno.smw.ui.webView.model.PointTypeModel;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class PointTaskAdapter extends BaseAdapter {
    private Context         context;
    private BaseFragment    fragment;
    private List<PointTypeModel> tasks;
    private Gson            gson;
    
    /**
     * The host fragment supplies the Activity for inflation and intents and receives every pushed
     * fragment. Only a Gson instance is built here.
     */
    public PointTaskAdapter(BaseFragment fragment){
        this.fragment = fragment;
        this.gson = new Gson();
    }
    
    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PointTypeModel model = tasks.get(position);
        PointTaskViewHolder holder;
        if(convertView != null){
            holder = (PointTaskViewHolder) convertView.getTag();
        }else{
            convertView = View.inflate(fragment.getActivity(), ResUtil.getResofR(context).getLayout("point_task_item_view"), null);
            holder = new PointTaskViewHolder();
            holder.pointsView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_point_count"));
            holder.nameView = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_task_name"));
            holder.nextView = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("iv_next"));
            // A final copy of the holder is made so the anonymous listener can reach the holder
            // that this recycled row keeps for its whole life.
            final PointTaskViewHolder holder2 = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PointTypeModel model = holder2.model;
                    // Arrow visibility doubles as the "task still open" flag set during binding,
                    // so taps on completed rows do nothing.
                    if(holder2.nextView.getVisibility() == View.VISIBLE){
                        String points_type = model.points_type; //0为本地跳转，1为连接跳转
                        String points_url = model.points_url; 
                        // Only the codes "20", "40", "50" and "70" navigate. "30", "60", "71" and
                        // any unlisted code fall through silently, as does any points_type other
                        // than "0" or "1".
                        if(points_type.equals("0")){
                            if(points_url.equals("20")){            //个人信息
                                PersonalInfoFragment fragment2 = new PersonalInfoFragment(true);
                                fragment.pushFragment(fragment2);
                            }else if(points_url.equals("30")){
                                // 不处理
                            }else if(points_url.equals("40")){      //身份证认证
                                startIdentifyVerify();
                            }else if(points_url.equals("50")){     //实名认证
                                fragment.pushFragment(new RealNameCenterFragment());
                            }else if(points_url.equals("60")){
                                // 不处理
                            }else if(points_url.equals("70")){     //语音咨询
                            	fragment.pushFragment(T1001VoicePublicFragment.getInstance());
                            }else if(points_url.equals("71")){
                            	// 不处理
                            }
                        }else if(points_type.equals("1")){
                            // points_url must hold JSON that maps to ServiceInfo. Its serviceUrl
                            // becomes the "url" extra, and the task's name becomes the page title.
                            ServiceInfo serviceInfo = gson.fromJson(points_url, ServiceInfo.class);
                            Activity act = fragment.getActivity();
                            Intent intent = new Intent(act, WebViewActivity.class);
                            intent.putExtra("url", serviceInfo.serviceUrl);
                            Log.i("Picker","url  = "+ serviceInfo.serviceUrl);
                            intent.putExtra("title", model.points_name);
                            act.startActivity(intent);
                        }
                    }
                }
            });
            convertView.setTag(holder);
        }
        // Rebinding sets the holder's model first, so the shared click listener always acts on the
        // task now shown.
        holder.model = model;
        holder.nameView.setText(model.getPoints_name());
        boolean points_exchange = model.getPoints_exchange().equals("0");
        holder.pointsView.setText((points_exchange ? "+" : "-") + model.getPoints_count());
        // An empty or null lecounts counts as 0, which draws the row as completed. For example,
        // "2" gives black text, red points and a visible arrow, while "" greys the row and hides
        // the arrow. A non-numeric value throws.
        int lecounts = parseIntOrZero(model.lecounts);
        if(lecounts == 0){
            holder.nameView.setTextColor(0xffaaaaaa);
            holder.pointsView.setTextColor(0xffdb9393);
            holder.pointsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtil.getResofR(context).getDrawable("icon_completed_task"), 0);
            holder.nextView.setVisibility(View.INVISIBLE);
        }else{
            holder.nameView.setTextColor(0xff000000);
            holder.pointsView.setTextColor(0xffd6352f);
            holder.pointsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtil.getResofR(context).getDrawable("icon_increase_point"), 0);
            holder.nextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    private void startIdentifyVerify() {
        // Uses the host fragment's Activity when a fragment is set; otherwise it falls back to the
        // context field.
        Context context = fragment != null ? fragment.getActivity() : this.context;
        // With no active account in AccountsDbAdapter, LoginActivity is started; otherwise
        // IdentifyVertifyFragment is pushed on the host fragment.
        if (AccountsDbAdapter.getInstance(context)
                .getActiveAccount() == null) {
            // 如果未登陆提示登陆
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // 已登陆则校验身份证是否认证
            fragment.pushFragment(new IdentifyVertifyFragment());
        }
    }
    
    public void setTasks(List<PointTypeModel> tasks) {
        // Sorts the caller's list in place using PointTypeModel's ordering, and there is no
        // notifyDataSetChanged.
        Collections.sort(tasks);
        this.tasks = tasks;
    }
    
    /**
     * Maps null or empty text to 0 through TextUtils.isEmpty; anything else goes to
     * Integer.parseInt and throws if it is not numeric.
     */
    private static int parseIntOrZero(String num){
        if(TextUtils.isEmpty(num)){
            return 0;
        }else{
            return Integer.parseInt(num);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    private static final class PointTaskViewHolder{
        TextView nameView, pointsView;
        ImageView nextView;
        PointTypeModel model;
    }
}
