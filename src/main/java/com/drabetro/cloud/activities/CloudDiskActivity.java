/*
 * Lists cloud disk entries in a RecyclerView and lets the user fetch the pictures of one entry.
 * Loading starts after view setup, and the loading view's failed state can retry it. Tapping a row
 * stores that entry and opens a source picker. The picked source id and the stored entry's id
 * together form the picture request. A non-empty result goes to CloudDiskPicActivity as a string
 * list under "picList".
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.adapters.CloudDiskAdapter;
import com.drabetro.cloud.adapters.ItemListeners;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.drabetro.cloud.entities.CloudDiskListEntity;
import com.drabetro.cloud.entities.YunTuEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SourcePickerDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

public class CloudDiskActivity extends BaseActivity implements ItemListeners.ItemClickListener, SourcePickerDialog.SourcePickerListener {
    /**
     * Set by onItemClick before the picker opens and read later by onSourceSelected, so the picker
     * callback only works after a row tap.
     */
    CloudDiskEntity selectedEntity;
    private LoadingView loadingView;
    private CloudDiskAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.yun_pan));
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry path: tapping the failed state sends the same list request again.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadCloudDiskList();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CloudDiskAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadCloudDiskList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cloud_disk;
    }

    @Override
    public void onClick(View view) {

    }

    private void loadCloudDiskList() {
        // Skips a second request while one is still running, for example a retry tap during
        // loading.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();
        CTMediaCloudRequest.getInstance().requestCloudDiskList(CloudDiskListEntity.class, new CmsSubscriber<CloudDiskListEntity>(activity) {
            @Override
            public void onSuccess(CloudDiskListEntity data) {
                showList(data);
            }

            public void showList(CloudDiskListEntity data) {
                // A null response, a null list or zero rows all show the empty state instead of an
                // empty list.
                if (data == null || data.getList() == null || data.getList().size() == 0) {
                    loadingView.showEmpty();
                    return;
                }
                // Only a non-empty list stops the loading view and replaces the adapter's data.
                loadingView.stopLoading();
                adapter.setList(data.getList());
            }

            @Override
            public void onFailure(String error) {
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current list, which is the one set by showList.
        selectedEntity = adapter.getList().get(position);
        SourcePickerDialog dialog = new SourcePickerDialog(activity);
        dialog.setSourcePickerListener(this);
        dialog.show();
    }

    @Override
    public void onSourceSelected(String id) {
        // Sends the stored entry's id together with the source id chosen in the dialog.
        CTMediaCloudRequest.getInstance().requestCloudDiskPicList(selectedEntity.getId(), id, YunTuEntity.class, new CmsSubscriber<YunTuEntity>(activity) {
            @Override
            public void onSuccess(YunTuEntity data) {
                showPics(data);
            }

            public void showPics(YunTuEntity data) {
                // Any level of the nested response may be null. A missing level or an empty inner
                // list shows a toast and opens nothing; a failed request shows the same toast.
                if (data == null || data.getList() == null || data.getList().getList() == null || data.getList().getList().size() == 0) {
                    ToastUtils.show(activity, "您的图片暂未入库");
                    return;
                }
                Intent intent = new Intent(activity, CloudDiskPicActivity.class);
                // CloudDiskPicActivity reads the inner list back under this same key and finishes
                // if it is missing or empty.
                intent.putStringArrayListExtra("picList", data.getList().getList());
                startActivity(intent);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(activity, "您的图片暂未入库");
            }
        });
    }
}
