/*
 * Popup of actions on an answer that sets which of its seven controls are visible just before it
 * opens. applyButtonVisibility reads the answer model's answerType, the answer and comment author
 * ids, and the owner and current user ids, then either lays out the controls or blocks the popup.
 * showAtLocation opens the window only when that check passes, and dismiss clears the model, so
 * each showing needs a fresh setAnswerModel. The seven control views must be non-null whenever an
 * answer of type 2 or 3 is shown, because the check calls setVisibility on every one of them.
 */
package com.zalneno.smw.sdk.widget.question_channel.widget;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalneno.smw.sdk.widget.question_channel.model.T1001VoiceAnswerModel;

public class AnswerActionPopup extends PopupWindow{

	private View deleteButton; 
	private TextView editButton; 
	private TextView replyButton; 
	private View commentLabel; 
	private TextView acceptButton; 
	private View acceptedLabel; 
	private TextView ownButton;
	private T1001VoiceAnswerModel answerModel;
	private String answerKey;
	
	/**
	 * Compared with currentUserId to choose the owner branch below; both must be set before
	 * showing.
	 */
	private String ownerUserId; //用户id
	private String currentUserId; //当前用户id
	
	
	
	public T1001VoiceAnswerModel getAnswerModel() {
		return answerModel;
	}

	public void setAnswerModel(T1001VoiceAnswerModel answerModel) {
		this.answerModel = answerModel;
	}

	/**
	 * Returns true only when a model is set and its answerType is 2 or 3, and, in the owner
	 * branch, only when the answer's user id is non-null; each true result first sets all seven
	 * controls.
	 */
	private boolean applyButtonVisibility() {
		String userId = ownerUserId;
		String loginId = currentUserId;
		if (answerModel != null) {
			T1001VoiceAnswerModel item = answerModel;
			// Owner branch: userId is non-null and equals loginId, so loginId is non-null here and
			// the loginId.equals calls below cannot fail.
			if (userId != null && userId.equals(loginId)) {
				if (item.getUser_id() != null) {
					// Answers of type 1 never open the popup, in either branch.
					if (item.answerType == 1) {
						return false;
					} else if (item.answerType == 2) {
						// When the current user wrote this answer, only ownButton is visible.
						if (loginId.equals(item.getUser_id())) {
							deleteButton.setVisibility(View.GONE);
							acceptButton.setVisibility(View.GONE);
							replyButton.setVisibility(View.GONE);
							editButton.setVisibility(View.GONE);
							ownButton.setVisibility(View.VISIBLE);
							acceptedLabel.setVisibility(View.GONE);
							commentLabel.setVisibility(View.GONE);
						} else {
							deleteButton.setVisibility(View.GONE);
							// Accept is hidden once the answer is accepted: is_accept 1 gives
							// GONE, and any other value gives VISIBLE, while acceptedLabel is
							// visible either way.
							acceptButton
									.setVisibility(item.is_accept == 1 ? View.GONE
											: View.VISIBLE);
							replyButton.setVisibility(View.VISIBLE);
							editButton.setVisibility(View.GONE);
							ownButton.setVisibility(View.GONE);
							acceptedLabel.setVisibility(View.VISIBLE);
							commentLabel.setVisibility(View.GONE);
						}
					} else if (item.answerType == 3) {
						// Type 3 checks the comment's author id rather than the answer author id.
						if (loginId.equals(item.getComment_user_id())) {
							deleteButton.setVisibility(View.GONE);
							acceptButton.setVisibility(View.GONE);
							replyButton.setVisibility(View.GONE);
							editButton.setVisibility(View.GONE);
							ownButton.setVisibility(View.VISIBLE);
							acceptedLabel.setVisibility(View.GONE);
							commentLabel.setVisibility(View.GONE);
						} else {
							deleteButton.setVisibility(View.GONE);
							acceptButton.setVisibility(View.GONE);
							replyButton.setVisibility(View.VISIBLE);
							editButton.setVisibility(View.GONE);
							ownButton.setVisibility(View.GONE);
							acceptedLabel.setVisibility(View.GONE);
							commentLabel.setVisibility(View.VISIBLE);
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				// 非个人
				if (item.answerType == 1) {
					return false;
				} else if (item.answerType == 2) {
					// A null loginId is treated as not matching the answer author.
					if (loginId != null && loginId.equals(item.getUser_id())) {
						deleteButton.setVisibility(View.GONE);
						acceptButton.setVisibility(View.GONE);
						replyButton.setVisibility(View.GONE);
						editButton.setVisibility(View.GONE);
						ownButton.setVisibility(View.VISIBLE);
						acceptedLabel.setVisibility(View.GONE);
						commentLabel.setVisibility(View.GONE);
					} else {
						deleteButton.setVisibility(View.GONE);
						acceptButton.setVisibility(View.GONE);
						replyButton.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.GONE);
						ownButton.setVisibility(View.GONE);
						acceptedLabel.setVisibility(View.GONE);
						commentLabel.setVisibility(View.GONE);
					}
				} else if (item.answerType == 3) {
					// loginId may be null in this branch, so it is checked before equals, as for
					// type 2.
					if (loginId != null && loginId.equals(item.getComment_user_id())) {
						deleteButton.setVisibility(View.GONE);
						acceptButton.setVisibility(View.GONE);
						replyButton.setVisibility(View.GONE);
						editButton.setVisibility(View.GONE);
						ownButton.setVisibility(View.VISIBLE);
						acceptedLabel.setVisibility(View.GONE);
						commentLabel.setVisibility(View.GONE);
					} else {
						deleteButton.setVisibility(View.GONE);
						acceptButton.setVisibility(View.GONE);
						replyButton.setVisibility(View.VISIBLE);
						editButton.setVisibility(View.GONE);
						ownButton.setVisibility(View.GONE);
						acceptedLabel.setVisibility(View.GONE);
						commentLabel.setVisibility(View.GONE);
					}
				} else {
					return false;
				}
			}
			// Reached only after a type 2 or type 3 layout has been applied.
			return true;
		}
		return false;
	}
	

	
	public String getAnswerKey() {
		return answerKey;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) { 
		// When the check fails, the call does nothing, so callers cannot force the popup open.
		if(applyButtonVisibility()){
			super.showAtLocation(parent, gravity, x, y);
		}
	}
	
	@Override
	public void dismiss() {
		// The model is cleared before the window closes, so a later showAtLocation without
		// setAnswerModel returns false and shows nothing.
		setAnswerModel(null);
		super.dismiss();
	}


}
