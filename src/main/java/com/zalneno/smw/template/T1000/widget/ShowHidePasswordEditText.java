/*
 * Turns a text field into a password box whose right compound drawable toggles visibility. The
 * constructor loads both icons through ResUtil by name, sizes them, and starts hidden. Each
 * ACTION_UP inside the icon's strip calls setPasswordShown with the flag flipped, which swaps the
 * input type and the icon together so they always agree.
 */
package com.zalneno.smw.template.T1000.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.dfh_sdk.utils.ResUtil;

/**
 * A password box with an eye icon on the right: a tap on the icon shows the password as plain
 * text, the next tap hides it again.
 */
public class ShowHidePasswordEditText extends EditText {

    private Drawable hideIcon;
    private Drawable showIcon;
    private boolean passwordShown;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ResUtil res = ResUtil.getResofR(context);
        hideIcon = getResources().getDrawable(res.getDrawable("hide_password"));
        showIcon = getResources().getDrawable(res.getDrawable("show_password"));
        // setCompoundDrawables draws nothing for a drawable without bounds, so both icons get
        // their intrinsic size once here.
        hideIcon.setBounds(0, 0, hideIcon.getIntrinsicWidth(), hideIcon.getIntrinsicHeight());
        showIcon.setBounds(0, 0, showIcon.getIntrinsicWidth(), showIcon.getIntrinsicHeight());
        setPasswordShown(false);
    }

    private void setPasswordShown(boolean shown) {
        passwordShown = shown;
        // setInputType moves the caret to the start, so the old selection end is saved first and
        // put back afterwards, clamped to the current length; -1 means no selection and is left
        // alone.
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (shown
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], shown ? showIcon : hideIcon, drawables[3]);
        if (selection >= 0) {
            setSelection(Math.min(selection, length()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip lies between the text area's right edge and the plain right padding; e.g.
        // width 300, total right padding 60, padding 12: a release at x from 240 to 288 toggles.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setPasswordShown(!passwordShown);
        }
        return super.onTouchEvent(event);
    }
}
