/*
 * Shows one of two agreement texts under a title bar, and the constructor flag picks which one.
 * findView builds the title and starts a background task that reads the matching raw resource.
 * When the task finishes, the text is put into the content view. The back button pops the
 * fragment.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.widget.TitleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 协议fragment
 */
public class AgreementFragment extends BaseFragment implements View.OnClickListener {

	View rootView;
	/**
	 * Chooses both the title suffix and the raw resource: true gives the registration and privacy
	 * agreement, false the real-name authentication service agreement.
	 */
	boolean isRegister;
	
	public AgreementFragment(boolean isRegister) {
		super();
		this.isRegister = isRegister;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("agreement_fragment"), container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		titleView = new TitleView(rootView);
		// The title is the city-config prefix followed by the agreement name chosen by isRegister.
		titleView.setTitleText(CityConfig.getProtocoalHeadName()+(isRegister? "注册及隐私协议":"实名认证服务协议"));
		titleView.getBtnBack().setVisibility(View.VISIBLE);
		titleView.getBtnBack().setOnClickListener(this);
		contentView = (TextView)rootView.findViewById(ResUtil.getResofR(mContext).getId("tvContent"));
		// The file is read in doInBackground, off the UI thread, and onPostExecute hands the
		// result to showText on the UI thread.
		new ReadAgreementTask().execute();
	}
	
	TextView contentView;
	
	class ReadAgreementTask extends AsyncTask<Void, Integer, CharSequence> {

		@Override
		protected CharSequence doInBackground(Void... arg0) {
			return readAgreementText();
		}

		@Override
		protected void onPostExecute(CharSequence result) {
			showText(result);
		}

		protected CharSequence readAgreementText(Void... params) {
			int resourceID;
			if (isRegister) {
				resourceID=ResUtil.getResofR(mContext).getRaw("register_agrement");
			}else {
				resourceID=ResUtil.getResofR(mContext).getRaw("realname_agrees");
			}
			

			InputStream in = mContext.getResources().openRawResource(resourceID);
			StringBuilder result = new StringBuilder(1024);

			InputStreamReader isr;
			BufferedReader br;
			try {
				// The raw files are decoded as gb2312, so they must be stored in that encoding.
				isr = new InputStreamReader(in, "gb2312");
				br = new BufferedReader(isr);

				for (;;) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					result.append(line);
					// readLine drops line terminators, so one '\n' is added back per line; lines
					// "a" and "b" give "a\nb\n".
					result.append('\n');
				}

				br.close();
				in.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Nothing read, for example a failure before the first line, yields null rather than
			// an empty builder.
			return result.length() == 0 ? null : result;
		}

		protected void showText(CharSequence text) {
			if(contentView != null) {
				contentView.setText(text);
			}
			
		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click pops the fragment.
		popBack();
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}
}
