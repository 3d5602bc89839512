/*
 * Fills a grid with pictures from a list of URLs and marks as activated each one that the selected
 * list contains. setData must run first, since it supplies the context used to inflate cells as
 * well as both lists, which are kept by reference. A tap hands the cell's position to the
 * ItemSelectListener and then redraws the grid, so the marks pick up any change to the selected
 * list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabetro.cloud.activities.CloudDiskPicActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.wondertek.cj_yun.R;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> picList;
    private List<String> selectedPics;
    private CloudDiskPicActivity.ItemSelectListener itemSelectListener;

    public void setData(Context context, List<String> picList, List<String> selectedPics, CloudDiskPicActivity.ItemSelectListener itemSelectListener) {
        this.context = context;
        this.picList = picList;
        this.selectedPics = selectedPics;
        this.itemSelectListener = itemSelectListener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picList == null ? 0 : picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated item_pic_grid root is cast to ImageView below, so that layout's root
            // has to be an ImageView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_grid, parent, false);
        }
        // Selection is matched by URL string, so two equal URLs are marked or unmarked together.
        convertView.setActivated(selectedPics.contains(picList.get(position)));
        ImageLoaderUtils.displayImage(picList.get(position), (ImageView) convertView, ImageOptionsUtils.getListOptions(5));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelectListener.onItemSelected(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
