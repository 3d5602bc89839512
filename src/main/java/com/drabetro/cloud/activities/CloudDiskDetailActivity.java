/*
 * Shows one cloud disk entry that arrives as a serializable "entity" extra: its title, a
 * full-width banner and a 16:9 image sized from the screen width. The get button opens a source
 * picker. The chosen source id and the entry's id request the picture list, and a non-empty result
 * opens CloudDiskPicActivity with the URLs.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.drabetro.cloud.entities.YunTuEntity;
import com.drabetro.cloud.utils.DisplayUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.views.SourcePickerDialog;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.wondertek.cj_yun.R;

public class CloudDiskDetailActivity extends BaseActivity implements SourcePickerDialog.SourcePickerListener {
    /**
     * Read once in initData; initView and onSourceSelected use it afterwards without a null check.
     */
    private CloudDiskEntity entity;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            entity = (CloudDiskEntity) getIntent().getSerializableExtra("entity");
        }
        // Without an entity nothing here can be drawn; finish is requested, and BaseActivity then
        // sets up no views.
        if (entity == null) {
            finish();
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(getResources().getString(R.string.yun_pan));
        ImageView banner = (ImageView) findView(R.id.imageView);
        ImageView image = (ImageView) findView(com.zt.player.R.id.image);
        TextView title = (TextView) findView(R.id.tv_title);
        findView(R.id.tv_get).setOnClickListener(this);
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();
        // The banner spans the screen and is one third as tall, so a 1080 px wide screen gives
        // 1080 by 360.
        bannerParams.width = screenWidth;
        bannerParams.height = screenWidth / 3;
        banner.setLayoutParams(bannerParams);
        // 16:9 image filling the width minus 15dp margins on both sides
        int ratioUnit = (screenWidth - dpToPx(15) * 2) / 16;
        ViewGroup.LayoutParams imageParams = image.getLayoutParams();
        // Example: on a 1080 px screen at density 3, 15dp is 45 px, so (1080 - 90) / 16 = 61 after
        // integer division and the image is 976 by 549. The truncation can leave a few pixels
        // unused beyond the margins.
        imageParams.width = ratioUnit * 16;
        imageParams.height = ratioUnit * 9;
        image.setLayoutParams(imageParams);
        title.setText(entity.getTitle());
        // The banner shows the cover image and the second view shows the URL from getActivity,
        // both loaded with the same list display options.
        ImageLoaderUtils.displayImage(entity.getCover_image(), banner, ImageOptionsUtils.getListOptions(15));
        ImageLoaderUtils.displayImage(entity.getActivity(), image, ImageOptionsUtils.getListOptions(15));
    }

    private int dpToPx(int dp) {
        // Converts using the device display metrics, and the cast drops any fractional pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_cloud_disk_detail;
    }

    @Override
    public void onClick(View view) {
        // tv_get is the only view that initView wires to this listener.
        if (view.getId() == R.id.tv_get) {
            SourcePickerDialog dialog = new SourcePickerDialog(activity);
            dialog.setSourcePickerListener(this);
            dialog.show();
        }
    }

    @Override
    public void onSourceSelected(String id) {
        // Uses the same request and result handling as the list screen's picker callback, keyed by
        // this entry's id.
        CTMediaCloudRequest.getInstance().requestCloudDiskPicList(entity.getId(), id, YunTuEntity.class, new CmsSubscriber<YunTuEntity>(activity) {
            @Override
            public void onSuccess(YunTuEntity data) {
                showPics(data);
            }

            public void showPics(YunTuEntity data) {
                // Null at any level, or an empty URL list, shows the same toast as a failed
                // request and opens nothing.
                if (data == null || data.getList() == null || data.getList().getList() == null || data.getList().getList().size() == 0) {
                    ToastUtils.show(activity, "您的图片暂未入库");
                    return;
                }
                Intent intent = new Intent(activity, CloudDiskPicActivity.class);
                // CloudDiskPicActivity reads this key and finishes if the list is missing or
                // empty.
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
