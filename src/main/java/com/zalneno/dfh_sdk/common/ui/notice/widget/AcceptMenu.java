/*
 * Popup menu shown for a pressed message entry, which decides which actions to offer from who owns
 * the page and who wrote the entry. The constructor inflates a full-screen layout and hooks every
 * button to one caller-supplied listener, so the caller tells clicks apart by view. A caller must
 * pass the entry to setClickedModel before showAtLocation, which runs applyVisibility and opens
 * the popup only when that returns true. dismiss clears the entry, so each showing needs it set
 * again.
 */
package com.zalneno.dfh_sdk.common.ui.notice.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.manager.proxy.model.VoiceAnswerModel;
import com.zalneno.dfh_sdk.utils.ResUtil;

//该类是点击留言弹出的PopupWindow
public class AcceptMenu extends PopupWindow {
	private Context context;
	/**
	 * Compared with myUserId in applyVisibility; when they match, the viewer is treated as the
	 * page owner and can also get the accept button and the answer or comment container.
	 */
	private String pageUserId;
	private String myUserId;
	/**
	 * Only stored and exposed through its getter and setter; nothing in this class reads it.
	 */
	private String eventid;
	private LayoutInflater inflater;
	private LinearLayout viewParent;
	private android.view.View.OnClickListener dialogListener;
	private TextView answerButton,acceptButton,rejectButton,subtitleTextView;
	private TextView deleteButton;
	private View linearAnswer,linearComment,linearDelete;
	/**
	 * Entry the menu acts on; it is null between a dismiss and the next setClickedModel, and a
	 * null value keeps the menu from showing.
	 */
	private VoiceAnswerModel currentPressedMsgModel;
	public AcceptMenu(Context context,android.view.View.OnClickListener dialogListener,String myUserId,String eventid,String pageUserId){
		this.context = context;
		this.dialogListener = dialogListener;
		this.eventid=eventid;
		this.pageUserId=pageUserId;
		this.myUserId=myUserId;
		initResources();
	}

	public VoiceAnswerModel getClickedModel() {
		return currentPressedMsgModel;
	}

	public void setClickedModel(VoiceAnswerModel currentPressedMsgModel) {
		this.currentPressedMsgModel = currentPressedMsgModel;
	}

	//根据点击的条目设置各按钮的可见性，返回false时不显示菜单
	private boolean applyVisibility() {
		// Returns false, so nothing is shown, for a null entry, for answerType 1, for any type
		// other than 2 or 3, and on the owner branch when the entry has no user id. Type 2 is
		// matched on the entry's user id and type 3 on its comment user id; a match with myUserId
		// shows only the delete button, with every container hidden. Otherwise the answer button
		// is shown, and the owner also gets accept plus the answer container for type 2, or the
		// comment container for type 3.
		if (currentPressedMsgModel != null) {
			if(pageUserId!=null&&pageUserId.equals(myUserId)){
				if(currentPressedMsgModel.getUser_id()!=null){
					if (currentPressedMsgModel.answerType==1) {
						return false;
					}else if (currentPressedMsgModel.answerType==2) {
						if(myUserId.equals(currentPressedMsgModel.getUser_id())){
							acceptButton.setVisibility(View.GONE);
							answerButton.setVisibility(View.GONE);
							rejectButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.VISIBLE);
							linearAnswer.setVisibility(View.GONE);
							linearComment.setVisibility(View.GONE);
							linearDelete.setVisibility(View.GONE);
							return true;
						}else{
							// Example: the owner presses someone else's type 2 entry with
							// is_accept 1, so accept is hidden while answer and its container stay
							// visible; with is_accept 0 all three are visible.
							acceptButton.setVisibility(currentPressedMsgModel.is_accept==1?View.GONE:View.VISIBLE);
							answerButton.setVisibility(View.VISIBLE);
							rejectButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							linearAnswer.setVisibility(View.VISIBLE);
							linearComment.setVisibility(View.GONE);
							linearDelete.setVisibility(View.GONE);
							return true;
						}
					}else if (currentPressedMsgModel.answerType==3) {
						if(myUserId.equals(currentPressedMsgModel.getComment_user_id())){     
							acceptButton.setVisibility(View.GONE);
							answerButton.setVisibility(View.GONE);
							rejectButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.VISIBLE);
							linearAnswer.setVisibility(View.GONE);
							linearComment.setVisibility(View.GONE);
							linearDelete.setVisibility(View.GONE);
							return true;
						}else{
							acceptButton.setVisibility(View.GONE);
							answerButton.setVisibility(View.VISIBLE);
							rejectButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							linearAnswer.setVisibility(View.GONE);
							linearComment.setVisibility(View.VISIBLE);
							linearDelete.setVisibility(View.GONE);
							return true;
						}
						
					}
				}
			}else{
				// Not the owner's page: the user id is not checked for null here, and no container
				// is ever made visible, only single buttons.
				if(currentPressedMsgModel.answerType==1){
					return false;
				}else if(currentPressedMsgModel.answerType==2){
					if(myUserId.equals(currentPressedMsgModel.getUser_id())){
						acceptButton.setVisibility(View.GONE);
						answerButton.setVisibility(View.GONE);
						rejectButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.VISIBLE);
						linearAnswer.setVisibility(View.GONE);
						linearComment.setVisibility(View.GONE);
						linearDelete.setVisibility(View.GONE);
						return true;
					}else{
						acceptButton.setVisibility(View.GONE);
						answerButton.setVisibility(View.VISIBLE);
						rejectButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
						linearAnswer.setVisibility(View.GONE);
						linearComment.setVisibility(View.GONE);
						linearDelete.setVisibility(View.GONE);
						return true;
					}
				}else if(currentPressedMsgModel.answerType==3){
					if(myUserId.equals(currentPressedMsgModel.getComment_user_id())){
						acceptButton.setVisibility(View.GONE);
						answerButton.setVisibility(View.GONE);
						rejectButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.VISIBLE);
						linearAnswer.setVisibility(View.GONE);
						linearComment.setVisibility(View.GONE);
						linearDelete.setVisibility(View.GONE);
						return true;
					}else{
						acceptButton.setVisibility(View.GONE);
						answerButton.setVisibility(View.VISIBLE);
						rejectButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
						linearAnswer.setVisibility(View.GONE);
						linearComment.setVisibility(View.GONE);
						linearDelete.setVisibility(View.GONE);
						return true;
					}
				}
				
			}
		}else{
			return false;
		}
		// Reached when answerType is not 1, 2 or 3, or when the owner branch meets a null user id.
		return false;
	}

	public String getMyUserId() {
		return myUserId;
	}

	public void setMyUserId(String myUserId) {
		this.myUserId = myUserId;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	/**
	 * Recolors answer, accept, reject and subtitle only; the delete button keeps the color from
	 * its layout.
	 */
	public void setTextColor(int color){
		answerButton.setTextColor(color);
		acceptButton.setTextColor(color);
		rejectButton.setTextColor(color);
		subtitleTextView.setTextColor(color);
	}
	
	public void setBackgroundColor(int color){
		viewParent.setBackgroundColor(color);
	}

	private void initResources() {
		// Inflated with a null root, so the popup's size comes from the MATCH_PARENT width and
		// height set next, making it cover the whole parent window.
		inflater = (LayoutInflater) context.getSystemService(StringLookup.get(""));
		viewParent = (LinearLayout) inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.get("")), null);
		this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(viewParent);
		initViews();
	}
	
	/**
	 * Every view is looked up by resource name at run time. These lookups must finish before any
	 * showAtLocation, since applyVisibility dereferences the buttons and containers found here;
	 * the three containers get no listener.
	 */
	private void initViews(){
		answerButton = (TextView)viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		answerButton.setOnClickListener(dialogListener);
		acceptButton  = (TextView)viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		acceptButton.setOnClickListener(dialogListener);
		rejectButton = (TextView)viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		rejectButton.setOnClickListener(dialogListener);
		subtitleTextView = (TextView)viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		subtitleTextView.setOnClickListener(dialogListener);
		deleteButton = (TextView)viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		deleteButton.setOnClickListener(dialogListener);
		linearAnswer =viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		linearComment =viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
		linearDelete =viewParent.findViewById(ResUtil.getResofR(context).getId(StringLookup.get("")));
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// When applyVisibility returns false the call is dropped without error and the popup stays
		// closed.
		if(applyVisibility()){
			super.showAtLocation(parent, gravity, x, y);
		}
	}

	@Override
	public void dismiss() {
		// Clearing the entry first means a later showAtLocation without a new setClickedModel
		// shows nothing.
		setClickedModel(null);
		super.dismiss();
	}	
}
