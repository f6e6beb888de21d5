/*
 * Shows the title and summary passed in the intent at once, then loads the article by id through
 * VoiceInformationAgent. On success it replaces them with the server's values and fills the pager
 * with one page per image URL. The network callback only parses the reply; the views are touched
 * in bindArticle on the UI thread.
 */
package com.zalneno.dfh_sdk.common.ui.question.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalneno.dfh_sdk.R;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.ArticleDetailVo;
import com.zalneno.dfh_sdk.common.ui.notice.model.voice.vo.ImageArticleDetailItemVo;
import com.zalneno.dfh_sdk.common.ui.question.adapter.VoiceInfoImageArticlePagerAdapter;
import com.zalneno.dfh_sdk.manager.agent.VoiceInformationAgent;
import com.zalneno.dfh_sdk.manager.base.AgentElements;
import com.zalneno.dfh_sdk.manager.base.BaseAgent;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文章详情：标题、摘要和可左右翻看的图片（图片地址以逗号分隔）
 */
public class VoiceInfoImageArticleDetailActivity extends FragmentActivity {

    public static final String ARTICLE_ID = "articleId";
    public static final String TITLE = "title";
    public static final String SUMMARY = "summary";

    private TextView titleText;
    private TextView summaryText;
    private VoiceInfoImageArticlePagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String articleId = getIntent().getStringExtra(ARTICLE_ID);
        // Without an article id the activity closes before any layout is set, so none of the view
        // fields are assigned.
        if (articleId == null) {
            finish();
            return;
        }
        setContentView(R.layout.voice_info_image_article_detail);
        titleText = (TextView) findViewById(R.id.tv_title);
        summaryText = (TextView) findViewById(R.id.tv_summary);
        titleText.setText(getIntent().getStringExtra(TITLE));
        summaryText.setText(getIntent().getStringExtra(SUMMARY));
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new VoiceInfoImageArticlePagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        new VoiceInformationAgent().getVoiceInformationArticleDetail2(new BaseAgent.AgentCallback() {
            @Override
            public void onObjectReceived(int code, JSONObject response) {
                // Only HTTP code 200 with a head whose rtncode is "000000" is accepted; any other
                // reply leaves the intent's title and summary on screen and loads no images.
                if (code != 200 || response == null || response.optJSONObject(AgentElements.HEAD) == null
                        || !"000000".equals(response.optJSONObject(AgentElements.HEAD).optString(AgentElements.RTNCODE))) {
                    return;
                }
                // optString gives an empty string when the body is absent, and Gson returns null
                // for empty input, which the check below catches.
                final ArticleDetailVo detail = new Gson().fromJson(response.optString(AgentElements.BODY), ArticleDetailVo.class);
                if (detail == null) {
                    return;
                }
                // runOnUiThread posts to the main thread, or runs at once if the callback is
                // already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindArticle(detail);
                    }
                });
            }
        }, articleId);
    }

    void bindArticle(ArticleDetailVo detail) {
        titleText.setText(detail.getName());
        summaryText.setText(detail.getSummary());
        List<ImageArticleDetailItemVo> items = new ArrayList<ImageArticleDetailItemVo>();
        if (detail.getImgUrl() != null) {
            // split drops trailing empty parts, so "a.jpg,b.jpg," gives two pages, while an empty
            // imgUrl still gives one page with an empty URL.
            for (String url : detail.getImgUrl().split(",")) {
                items.add(new ImageArticleDetailItemVo(url));
            }
        }
        pagerAdapter.setImgItem(items);
        pagerAdapter.notifyDataSetChanged();
    }
}
