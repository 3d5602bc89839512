package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.CloudDiskActivity;
import com.drabetro.cloud.activities.CloudDiskDetailActivity;
import com.drabetro.cloud.activities.CloudDiskPicActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.drabetro.cloud.views.SourcePickerDialog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    private HttpServer server;
    private String url;

    private void serve(File data) throws Exception {
        server = CmsServer.start(data, 0);
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty("cms.url", url);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // Runs the main looper, its clock going on 10 ms a turn, until done holds.
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Taps view, picks the source at position, and expects pics opened, or with none the toast.
    private static void pickSource(View view, int position, String... pics) throws Exception {
        ShadowToast.reset();
        view.performClick();
        ((SourcePickerDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, position, 0);
        Activity activity = (Activity) view.getContext();
        await(() -> ShadowToast.shownToastCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(pics.length > 0 ? null : "您的图片暂未入库", ShadowToast.getTextOfLatestToast());
        assertEquals(pics.length > 0 ? Arrays.asList(pics) : null, intent == null ? null : intent.getStringArrayListExtra("picList"));
    }

    @Test
    public void listsTheEntriesAndOpensTheirPictures() throws Exception {
        serve(new File("stubs/data"));
        System.setProperty("cms.url", url + "none/");
        Activity activity = Robolectric.setupActivity(CloudDiskActivity.class);
        View loadingView = activity.findViewById(R.id.loading_view);
        await(() -> text(loadingView).equals("加载失败，点击重试"));
        System.setProperty("cms.url", url);
        loadingView.performClick();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 2 && loadingView.getVisibility() == View.GONE);
        assertEquals("云盘 长江文化节", text(activity.findViewById(R.id.title_view)) + " " + text(list.getChildAt(1).findViewById(R.id.tv_title)));
        pickSource(list.getChildAt(1), 1);
        pickSource(list.getChildAt(0), 1, url + "files/1001/2/01.png");
    }

    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void detailShowsTheEntryAndOpensItsPictures() throws Exception {
        serve(new File("stubs/data"));
        CloudDiskEntity entity = new Gson().fromJson("{id:1002,title:A}", CloudDiskEntity.class);
        Activity activity = Robolectric.buildActivity(CloudDiskDetailActivity.class, new Intent().putExtra("entity", entity)).setup().get();
        assertEquals("云盘A", text(activity.findViewById(R.id.title_view)) + text(activity.findViewById(R.id.tv_title)));
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.imageView).getLayoutParams();
        // (1080 - 2 * 45) / 16 = 61, so 61 * 16 by 61 * 9.
        ViewGroup.LayoutParams image = activity.findViewById(com.zt.player.R.id.image).getLayoutParams();
        assertEquals(Arrays.asList(1080, 360, 976, 549), Arrays.asList(banner.width, banner.height, image.width, image.height));
        pickSource(activity.findViewById(R.id.tv_get), 0, url + "files/1002/1/01.png");
        // Without their extra, screens finish before they set up their views.
        assertTrue(Robolectric.setupActivity(CloudDiskDetailActivity.class).isFinishing());
        assertTrue(Robolectric.setupActivity(CloudDiskPicActivity.class).isFinishing());
    }

    // Taps the pictures at positions, then upload, and expects toast and the saved files' contents.
    private static File[] upload(Activity activity, int[] positions, String toast, String... contents) throws Exception {
        for (int position : positions) {
            ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(position).performClick();
        }
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The saved files, in the order they were saved: their names are times.
        File[] saved = new File(AppConfig.IMAGE_FLODER_PATH).listFiles();
        Arrays.sort(saved);
        for (int i = 0; i < saved.length; i++) {
            assertEquals(contents[i], new String(Files.readAllBytes(saved[i].toPath())));
        }
        assertEquals(contents.length, saved.length);
        return saved;
    }

    @Test
    public void savesTheSelectedPicturesOnce() throws Exception {
        File data = Files.createTempDirectory(null).toFile();
        Files.write(new File(data, "x").toPath(), "X".getBytes());
        serve(data);
        new File(AppConfig.IMAGE_FLODER_PATH).mkdirs();
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(url + "files/x", url + "files/y", url + "files/z"));
        Activity activity = Robolectric.buildActivity(CloudDiskPicActivity.class, new Intent().putStringArrayListExtra("picList", pics)).setup().get();
        assertEquals("获取图片", text(activity.findViewById(R.id.title_view)));
        upload(activity, new int[0], "请选择要下载的图片");
        // y is missing: the save stops there, and goes on from it once y is served.
        upload(activity, new int[] {0, 2, 1, 2}, "图片保存失败", "X");
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridview);
        assertTrue(grid.getChildAt(1).isActivated() && !grid.getChildAt(2).isActivated());
        Files.write(new File(data, "y").toPath(), "Y".getBytes());
        File[] saved = upload(activity, new int[] {0}, "图片保存成功", "X", "Y");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " file://" + saved[1], scan.getAction() + " " + scan.getDataString());
    }
}
