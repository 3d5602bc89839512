package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.CloudDiskActivity;
import com.drabetro.cloud.activities.CloudDiskDetailActivity;
import com.drabetro.cloud.activities.CloudDiskPicActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;
    private String base;

    private void serve(File folder) throws Exception {
        server = CmsServer.start(folder, 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty("cms.url", base);
    }

    private void write(String path, String content) throws Exception {
        new File(data.getRoot(), path).getParentFile().mkdirs();
        Files.write(new File(data.getRoot(), path).toPath(), content.getBytes());
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    // Runs the main looper, its clock going on 10 ms a turn, until done holds.
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewGroup rows(Activity activity) throws Exception {
        await(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    // Taps view, picks the source at position and expects pics opened, or with none a toast.
    private static void pickSource(View view, int position, String... pics) throws Exception {
        Activity activity = (Activity) view.getContext();
        view.performClick();
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, 0);
        await(() -> pics.length == 0 ? ShadowToast.shownToastCount() > 0 : shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (pics.length == 0) {
            assertEquals("您的图片暂未入库", ShadowToast.getTextOfLatestToast());
            assertNull(intent);
        } else {
            assertEquals(CloudDiskPicActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Arrays.asList(pics), intent.getStringArrayListExtra("picList"));
        }
    }

    @Test
    public void listsTheEntries() throws Exception {
        serve(new File("stubs/data"));
        Activity activity = Robolectric.setupActivity(CloudDiskActivity.class);
        assertEquals("云盘", text(activity, R.id.title_view));
        ViewGroup rows = rows(activity);
        assertEquals(2, rows.getChildCount());
        assertEquals("长江文化节", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void failedStateRetriesOnTapAndEmptyListShowsEmptyState() throws Exception {
        serve(data.getRoot());
        System.setProperty("cms.url", base + "none/");
        Activity activity = Robolectric.setupActivity(CloudDiskActivity.class);
        await(() -> "加载失败，点击重试".equals(text(activity, R.id.loading_view)));
        System.setProperty("cms.url", base);
        activity.findViewById(R.id.loading_view).performClick();
        await(() -> "暂无内容".equals(text(activity, R.id.loading_view)));
    }

    @Test
    public void pickingASourceOpensItsPictures() throws Exception {
        write("a/title.txt", "A");
        write("a/2/x.png", "X");
        serve(data.getRoot());
        View row = rows(Robolectric.setupActivity(CloudDiskActivity.class)).getChildAt(0);
        pickSource(row, 0);
        pickSource(row, 1, base + "files/a/2/x.png");
    }

    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void detailShowsTheEntryAndOpensItsPictures() throws Exception {
        write("a/1/x.png", "X");
        serve(data.getRoot());
        CloudDiskEntity entity = new Gson().fromJson("{id:a,title:A}", CloudDiskEntity.class);
        Activity activity = Robolectric.buildActivity(CloudDiskDetailActivity.class, new Intent().putExtra("entity", entity)).setup().get();
        assertEquals("云盘", text(activity, R.id.title_view));
        assertEquals("A", text(activity, R.id.tv_title));
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.imageView).getLayoutParams();
        // (1080 - 2 * 45) / 16 = 61, so 61 * 16 by 61 * 9.
        ViewGroup.LayoutParams image = activity.findViewById(com.zt.player.R.id.image).getLayoutParams();
        assertEquals(Arrays.asList(1080, 360, 976, 549), Arrays.asList(banner.width, banner.height, image.width, image.height));
        pickSource(activity.findViewById(R.id.tv_get), 0, base + "files/a/1/x.png");
    }

    @Test
    public void screensOpenedWithoutTheirExtraFinish() {
        assertTrue(Robolectric.setupActivity(CloudDiskDetailActivity.class).isFinishing());
        assertTrue(Robolectric.setupActivity(CloudDiskPicActivity.class).isFinishing());
    }

    private Activity pics(String... names) throws Exception {
        serve(data.getRoot());
        ArrayList<String> pics = new ArrayList<>();
        for (String name : names) {
            pics.add(base + "files/" + name);
        }
        for (File file : saved()) {
            file.delete();
        }
        return Robolectric.buildActivity(CloudDiskPicActivity.class, new Intent().putStringArrayListExtra("picList", pics)).setup().get();
    }

    private static void tap(Activity activity, int... positions) {
        for (int position : positions) {
            ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(position).performClick();
        }
    }

    // The saved files in the order they were saved: their names are times.
    private static List<File> saved() {
        File[] files = new File(AppConfig.IMAGE_FLODER_PATH).listFiles();
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(null);
        return list;
    }

    private static void upload(Activity activity, String toast, String... contents) throws Exception {
        activity.findViewById(R.id.tv_upload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> saved = new ArrayList<>();
        for (File file : saved()) {
            saved.add(new String(Files.readAllBytes(file.toPath())));
        }
        assertEquals(Arrays.asList(contents), saved);
    }

    @Test
    public void savesTheSelectedPicturesOneAfterTheOther() throws Exception {
        write("a/x", "X");
        write("a/y", "Y");
        Activity activity = pics("a/x", "a/y", "a/z");
        assertEquals("获取图片", text(activity, R.id.title_view));
        tap(activity, 1, 2, 0, 2);
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridview);
        assertTrue(grid.getChildAt(0).findViewById(R.id.iv_mark).isSelected());
        assertFalse(grid.getChildAt(2).findViewById(R.id.iv_mark).isSelected());
        upload(activity, "图片保存成功", "Y", "X");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved().get(1), scan.getDataString());
    }

    @Test
    public void asksForASelectionAndRetriesFromTheFailedPictureOnly() throws Exception {
        write("a/x", "X");
        Activity activity = pics("a/x", "a/y");
        activity.findViewById(R.id.tv_upload).performClick();
        assertEquals("请选择要下载的图片", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        tap(activity, 0, 1);
        upload(activity, "图片保存失败", "X");
        write("a/y", "Y");
        // x, saved already, is not saved again.
        tap(activity, 0);
        upload(activity, "图片保存成功", "X", "Y");
    }
}
