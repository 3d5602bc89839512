package com.drabetro.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.drabetro.cloud.activities.*;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.CloudDiskEntity;
import com.drabetro.cloud.views.SourcePickerDialog;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.wondertek.cj_yun.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import cms.CmsServer;

// Runs the screens against the CMS stand-in serving the sample data.
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        server = CmsServer.start(new File("stubs/data"), url == null ? 0 : server.getAddress().getPort());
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

    // Taps view and picks the source at position; returns the pictures opened, or null after the
    // toast that there are none.
    private static List<String> pickSource(View view, int position) throws Exception {
        ShadowToast.reset();
        view.performClick();
        ((SourcePickerDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, position, 0);
        ShadowActivity activity = shadowOf((Activity) view.getContext());
        await(() -> "您的图片暂未入库".equals(ShadowToast.getTextOfLatestToast()) || activity.peekNextStartedActivity() != null);
        Intent intent = activity.getNextStartedActivity();
        return intent == null ? null : intent.getStringArrayListExtra("picList");
    }

    @Test
    public void listsTheEntriesAndOpensTheirPictures() throws Exception {
        System.setProperty("cms.url", url + "none/");
        Activity activity = Robolectric.setupActivity(CloudDiskActivity.class);
        View loadingView = activity.findViewById(R.id.loading_view);
        await(() -> text(loadingView).equals("加载失败，点击重试"));
        System.setProperty("cms.url", url);
        loadingView.performClick();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() == 2 && loadingView.getVisibility() == View.GONE);
        assertEquals("云盘 长江文化节", text(activity.findViewById(R.id.title_view)) + " " + text(list.getChildAt(1).findViewById(R.id.tv_title)));
        assertNull(pickSource(list.getChildAt(1), 1));
        assertEquals(Arrays.asList(url + "files/1001/2/01.png"), pickSource(list.getChildAt(0), 1));
    }

    @Test
    @Config(qualifiers = "w360dp-xxhdpi")
    public void detailShowsTheEntryAndOpensItsPictures() throws Exception {
        CloudDiskEntity entity = new Gson().fromJson("{id:1002,title:A}", CloudDiskEntity.class);
        Activity activity = Robolectric.buildActivity(CloudDiskDetailActivity.class, new Intent().putExtra("entity", entity)).setup().get();
        assertEquals("云盘A", text(activity.findViewById(R.id.title_view)) + text(activity.findViewById(R.id.tv_title)));
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.imageView).getLayoutParams();
        // (1080 - 2 * 45) / 16 = 61, so 61 * 16 by 61 * 9.
        ViewGroup.LayoutParams image = activity.findViewById(com.zt.player.R.id.image).getLayoutParams();
        assertEquals(Arrays.asList(1080, 360, 976, 549), Arrays.asList(banner.width, banner.height, image.width, image.height));
        assertEquals(Arrays.asList(url + "files/1002/1/01.png"), pickSource(activity.findViewById(R.id.tv_get), 0));
        // Without their extra, screens finish before they set up their views.
        assertTrue(Robolectric.setupActivity(CloudDiskDetailActivity.class).isFinishing());
        assertTrue(Robolectric.setupActivity(CloudDiskPicActivity.class).isFinishing());
    }

    // Taps the pictures at positions, then upload; expects toast, and the saved files, in the order
    // they were saved (their names are times), to hold the pictures at paths.
    private static File[] upload(Activity activity, int[] positions, String toast, String... paths) throws Exception {
        for (int position : positions) {
            ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(position).performClick();
        }
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(AppConfig.IMAGE_FLODER_PATH).listFiles();
        Arrays.sort(saved);
        assertEquals(paths.length, saved.length);
        for (int i = 0; i < saved.length; i++) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/data", paths[i]).toPath()), Files.readAllBytes(saved[i].toPath()));
        }
        return saved;
    }

    @Test
    public void savesTheSelectedPicturesOnce() throws Exception {
        new File(AppConfig.IMAGE_FLODER_PATH).mkdirs();
        ArrayList<String> pics = new ArrayList<>();
        for (String path : new String[] {"1001/1/01.png", "1001/1/02.png", "1001/2/01.png"}) {
            pics.add(url + "files/" + path);
        }
        Activity activity = Robolectric.buildActivity(CloudDiskPicActivity.class, new Intent().putStringArrayListExtra("picList", pics)).setup().get();
        assertEquals("获取图片", text(activity.findViewById(R.id.title_view)));
        upload(activity, new int[0], "请选择要下载的图片");
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridview);
        stop();
        upload(activity, new int[] {1, 2, 0, 2}, "图片保存失败");
        assertTrue(grid.getChildAt(0).isActivated() && !grid.getChildAt(2).isActivated());
        // Once the server is back, the save goes on from the picture that failed.
        serve();
        File[] saved = upload(activity, new int[0], "图片保存成功", "1001/1/02.png", "1001/1/01.png");
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " file://" + saved[1], scan.getAction() + " " + scan.getDataString());
        // A picture saved already is not saved again.
        upload(activity, new int[] {0}, "图片保存成功", "1001/1/02.png", "1001/1/01.png");
    }
}
