// Stand-in for Android-PickerView (com.contrarywind, not served): a dialog with up to three linked
// NumberPicker wheels, "取消" and "确定"; confirming reports the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import java.util.Collections;
import java.util.List;

/**
 * The library shows WheelView wheels in a popup from the bottom, but this stub uses framework
 * NumberPickers in a plain Dialog.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        TextView cancel = button("取消", builder.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        View space = new View(builder.context);
        TextView submit = button("确定", builder.submitColor);
        submit.setOnClickListener(v -> {
            dismiss();
            builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        });
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(builder.context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(builder.context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        wheels[0].setOnValueChangedListener((p, o, n) -> fill(1, n, 0));
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(2, n, 0));
        root.addView(row);
        dialog.setContentView(root);
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(builder.subCalSize);
        view.setPadding(40, 24, 40, 24);
        return view;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1 == null ? Collections.<T>emptyList() : options1;
        items2 = options2;
        items3 = options3;
        setValues(wheels[0], items1, builder.option1);
        fill(1, wheels[0].getValue(), builder.option2);
        wheels[2].setValue(Math.min(builder.option3, wheels[2].getMaxValue()));
    }

    private void fill(int wheel, int selected, int index) {
        List<?> values;
        if (wheel == 1) {
            values = items2 != null && selected < items2.size() ? items2.get(selected) : null;
        } else {
            int first = wheels[0].getValue();
            values = items3 != null && first < items3.size() && selected < items3.get(first).size() ? items3.get(first).get(selected) : null;
        }
        setValues(wheels[wheel], values, index);
        if (wheel == 1) fill(2, wheels[1].getValue(), 0);
    }

    private static void setValues(NumberPicker picker, List<?> values, int index) {
        int size = values == null ? 0 : values.size();
        String[] names = new String[Math.max(size, 1)];
        names[0] = "";
        // Items show as String.valueOf here, while the library's wheels show getPickerViewText()
        // for items that implement its IPickerViewData.
        for (int i = 0; i < size; i++) names[i] = String.valueOf(values.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        picker.setValue(Math.min(Math.max(index, 0), names.length - 1));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
