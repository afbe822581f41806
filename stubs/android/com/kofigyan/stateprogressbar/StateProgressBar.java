/*
 * Stand-in for the StateProgressBar view, which no registry here serves: a row of the states'
 * texts, each enabled once reached and selected while current, in colours that tell them apart.
 * Only the members that the app calls.
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StateProgressBar extends LinearLayout {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String[] stateDescriptions = new String[0];
    private int currentStateNumber = 1;
    private boolean allStatesCompleted;

    /**
     * Unlike the library's view, which reads its spb_ attributes such as the maximum state number
     * and colours from attrs, this stub ignores them.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateDescriptionData(String[] stateDescriptions) {
        this.stateDescriptions = stateDescriptions;
        showStates();
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentStateNumber = stateNumber.getValue();
        showStates();
    }

    public void setAllStatesCompleted(boolean allStatesCompleted) {
        this.allStatesCompleted = allStatesCompleted;
        showStates();
    }

    /**
     * The library draws numbered circles joined by lines instead of these texts.
     */
    private void showStates() {
        removeAllViews();
        for (int i = 0; i < stateDescriptions.length; i++) {
            int number = i + 1;
            boolean current = !allStatesCompleted && number == currentStateNumber;
            boolean reached = allStatesCompleted || number <= currentStateNumber;
            TextView state = new TextView(getContext());
            state.setText(stateDescriptions[i]);
            state.setGravity(Gravity.CENTER);
            state.setTextSize(12);
            state.setPadding(4, 12, 4, 12);
            state.setEnabled(reached);
            state.setSelected(current);
            state.setTextColor(reached ? Color.WHITE : Color.DKGRAY);
            state.setBackgroundColor(current ? Color.rgb(0x15, 0x65, 0xC0) : reached ? Color.rgb(0x2E, 0x7D, 0x32) : Color.LTGRAY);
            addView(state, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
