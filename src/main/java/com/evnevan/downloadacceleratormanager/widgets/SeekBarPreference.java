package com.evnevan.downloadacceleratormanager.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A count setting picked with a seek bar, from 1 to android:max (16 when the XML gives none).
 * The change listener receives the new count as an Integer; this class stores nothing itself.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private final int maxValue;
    private int currentValue = 1;
    private TextView valueView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        maxValue = a.getInt(0, 16);
        a.recycle();
    }

    public void setCurrentValue(int value) {
        currentValue = value;
        notifyChanged();
    }

    /**
     * The standard title and summary row with the seek bar and the current count below it.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(super.onCreateView(parent));

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setId(android.R.id.progress);
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView value = new TextView(getContext());
        value.setId(android.R.id.text1);
        row.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(row);
        return layout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar seekBar = (SeekBar) view.findViewById(android.R.id.progress);
        valueView = (TextView) view.findViewById(android.R.id.text1);
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(maxValue - 1);
        seekBar.setProgress(currentValue - 1);
        seekBar.setOnSeekBarChangeListener(this);
        valueView.setText(String.valueOf(currentValue));
    }

    /**
     * A move by the user is offered to the change listener; if it refuses, the bar goes back to
     * the current count.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        int newValue = progress + 1;
        if (callChangeListener(newValue)) {
            currentValue = newValue;
        } else {
            seekBar.setProgress(currentValue - 1);
        }
        valueView.setText(String.valueOf(currentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
