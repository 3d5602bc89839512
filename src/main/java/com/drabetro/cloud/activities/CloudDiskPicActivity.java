/*
 * Shows a grid of picture URLs received as the "picList" extra, lets the user toggle a selection,
 * and downloads the selected pictures one at a time into the app image folder. selectedPics is
 * shared with the grid adapter and acts as a queue while saving: each finished item is removed
 * from the front before the next starts. savedPics remembers finished URLs so that a later run
 * skips them. A progress dialog stays up from the save click until the queue empties or a download
 * fails.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.drabetro.cloud.adapters.PicGridAdapter;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.MediaUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class CloudDiskPicActivity extends BaseActivity {
    private Dialog progressDialog;
    private ArrayList<String> picList;
    /**
     * The same list instance is handed to the adapter in initView, so changes made here are
     * visible to it.
     */
    private List<String> selectedPics = new ArrayList<>();
    /**
     * Only grows; nothing in this activity clears it, so it spans repeated save runs.
     */
    private List<String> savedPics = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            picList = getIntent().getStringArrayListExtra("picList");
        }
        if (picList == null || picList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.get_pic));
        findView(R.id.tv_upload).setOnClickListener(this);
        GridView gridView = (GridView) findView(R.id.gridview);
        PicGridAdapter adapter = new PicGridAdapter();
        gridView.setAdapter(adapter);
        adapter.setData(activity, picList, selectedPics, new ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                String pic = picList.get(index);
                // Together with the branch below this toggles membership: an unselected picture is
                // added and a selected one is removed.
                if (selectedPics.size() == 0) {
                    selectedPics.add(pic);
                    return;
                }
                if (selectedPics.contains(pic)) {
                    // remove(Object) removes by value here, because pic is a String and not an
                    // index.
                    selectedPics.remove(pic);
                } else {
                    selectedPics.add(pic);
                }
            }
        });
        progressDialog = DialogUtils.getInstance(activity).createProgressDialog("正在下载中...");
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cloud_disk_pic;
    }

    @Override
    public void onClick(View v) {
        // The only click listener is the save button, so any click starts the save run.
        if (selectedPics.size() == 0) {
            ToastUtils.show(activity, "请选择要下载的图片");
            return;
        }
        progressDialog.show();
        // Starts the chain with the head of the queue; savePic continues through its callbacks
        // until the queue is empty.
        savePic(selectedPics.get(0));
    }

    private void savePic(final String url) {
        // Already saved earlier: skip it and continue with the next selection
        if (savedPics.contains(url)) {
            // Example: with queue [a, b] and a saved earlier, a is dropped here and b is
            // downloaded. The empty queue then dismisses the dialog and shows the success toast.
            selectedPics.remove(0);
            if (selectedPics.size() == 0) {
                progressDialog.dismiss();
                ToastUtils.show(activity, getResources().getString(R.string.upload_image_success));
            } else {
                savePic(selectedPics.get(0));
            }
            return;
        }
        // Each download gets a file name built from the current time in milliseconds with a .png
        // suffix.
        final String filePath = AppConfig.IMAGE_FOLDER_PATH + System.currentTimeMillis() + ".png";
        CTMediaCloudRequest.getInstance().download(url, filePath, new CmsSubscriber<Object>(activity) {
            @Override
            public void onSuccess(Object data) {
                MediaUtils.afterSaveImage(activity, "file://" + filePath);
                savedPics.add(url);
                selectedPics.remove(0);
                if (selectedPics.size() == 0) {
                    progressDialog.dismiss();
                    ToastUtils.show(activity, getResources().getString(R.string.upload_image_success));
                } else {
                    savePic(selectedPics.get(0));
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the URL stays at the head of selectedPics, so the next save click
                // retries it first. The items after it are not attempted in this run.
                progressDialog.dismiss();
                ToastUtils.show(activity, getResources().getString(R.string.upload_image_fail));
            }
        });
    }

    public interface ItemSelectListener {
        void onItemSelected(int pos);
    }
}
