/*
 * A dialog that lists picture sources by the names in the source_names array. A tap closes it and
 * hands the listener the entry at the same position in source_ids. The two arrays are matched by
 * index, so they have to keep the same order, and source_ids needs at least as many entries as
 * source_names.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wondertek.cj_yun.R;

public class SourcePickerDialog extends Dialog implements AdapterView.OnItemClickListener {
    private SourcePickerListener sourcePickerListener;

    public SourcePickerDialog(Context context) {
        super(context);
        setTitle("选择图片来源");
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.source_names)));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    public void setSourcePickerListener(SourcePickerListener sourcePickerListener) {
        this.sourcePickerListener = sourcePickerListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The listener is called right after dismiss, so it has to be set before any row is
        // tapped.
        sourcePickerListener.onSourceSelected(getContext().getResources().getStringArray(R.array.source_ids)[position]);
    }

    public interface SourcePickerListener {
        void onSourceSelected(String id);
    }
}
