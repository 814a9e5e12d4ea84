/*
 * Holds the digits typed on the lock screen and shows one checkbox per position, ticked as each
 * digit is entered. appendDigit and deleteLast change the code and toggle the box at the changed
 * position, and both return the new length, which the caller uses for the delete button.
 * rebuildBoxes recreates the boxes and empties the code whenever the length is set.
 */
package com.cytevik.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cytevik.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PinPFCodeView extends LinearLayout {
    /**
     * Box i stands for digit position i; its size always equals codeLength after rebuildBoxes.
     */
    public List pinBoxes = new ArrayList<>();
    public String code = "";
    public int codeLength = 4;
    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void clear() {
        this.code = "";
        for (Iterator it = this.pinBoxes.iterator(); it.hasNext(); ) {
            CheckBox child = (CheckBox) it.next();
            child.setChecked(false);
        }
    }
    public int deleteLast() {
        if (this.code.length() == 0) {
            return this.code.length();
        }
        // For "123" the code becomes "12" and box 2, the one that marked the third digit, is
        // toggled back off.
        this.code = this.code.substring(0, this.code.length() - 1);
        CheckBox pb = (CheckBox) pinBoxes.get(this.code.length());
        pb.toggle();
        return this.code.length();
    }
    public final void init() {
        inflate(getContext(), R.layout.view_code_pin_lockscreen,this);
        rebuildBoxes();
    }
    public int appendDigit(String digit) {
        if (this.code.length() == this.codeLength) {
            return this.code.length();
        }
        // For code "12", box 2 is ticked and the code becomes "12" plus the digit, so 3 is
        // returned.
        CheckBox pb = (CheckBox) this.pinBoxes.get(this.code.length());
        pb.toggle();
        this.code += digit;
        return this.code.length();
    }
    public final void rebuildBoxes() {
        removeAllViews();
        this.pinBoxes.clear();
        this.code = "";
        for (int i = 0; i < this.codeLength; i++) {
            // Each box is inflated without a parent, so its layout params are set by hand below;
            // -2 is WRAP_CONTENT.
            CheckBox box = (CheckBox)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pin_code_checkbox, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            int margin = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            params.setMargins(margin, margin, margin, margin);
            box.setLayoutParams(params);
            box.setChecked(false);
            addView(box);
            this.pinBoxes.add(box);
        }
    }
    public String getCode() {
        return this.code;
    }
    public int getInputCodeLength() {
        return this.code.length();
    }
    public void setListener(CodeListener listener) {
    }
    /**
     * Changing the length rebuilds the boxes, which discards any code already entered.
     */
    public void setCodeLength(int length) {
        this.codeLength = length;
        rebuildBoxes();
    }

    public interface CodeListener {
    }
}
