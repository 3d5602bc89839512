/*
 * Drives the cloud-disk screens under Robolectric against a local Python server, started from
 * stubs/cms/server.py over stubs/data, whose first printed line gives its port. The server's base
 * URL goes into cms.url for CTMediaCloudRequest. Each test waits with await until the background
 * requests have posted back, then checks titles, list rows, the picture list passed on, layout
 * sizes and the saved files.
 */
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
import com.wondertek.cj_yun.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {
    private Process server;
    private String url;

    @Before
    public void serve() throws Exception {
        server = new ProcessBuilder("python3", "stubs/cms/server.py", "stubs/data").start();
        // This blocks until the server prints its first line, which is taken as the port.
        url = "http://localhost:" + new Scanner(server.getInputStream()).nextLine() + "/";
        System.setProperty("cms.url", url);
    }

    @After
    public void stop() {
        server.destroy();
    }

    // Runs the main looper, its clock going on 10 ms a turn, until done holds.
    private static void await(BooleanSupplier done) throws Exception {
        // The real sleep gives the background request time to finish, and idling lets its result
        // be posted; 500 turns of 10 ms give up after about 5 s.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Taps view, picks the source at position; returns the pictures opened, or null on the toast.
    private static List<String> pickSource(View view, int position) throws Exception {
        ShadowToast.reset();
        view.performClick();
        ((SourcePickerDialog) ShadowDialog.getLatestDialog()).onItemClick(null, null, position, 0);
        ShadowActivity activity = shadowOf((Activity) view.getContext());
        // Waits for whichever comes first: the toast, or a started activity.
        await(() -> "您的图片暂未入库".equals(ShadowToast.getTextOfLatestToast()) || activity.peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the next pickSource call sees only its
        // own.
        Intent intent = activity.getNextStartedActivity();
        return intent == null ? null : intent.getStringArrayListExtra("picList");
    }

    @Test
    public void listsTheEntriesAndOpensTheirPictures() throws Exception {
        // A base URL under none/ makes the first list request fail, so the retry path gets
        // exercised.
        System.setProperty("cms.url", url + "none/");
        Activity activity = Robolectric.setupActivity(CloudDiskActivity.class);
        await(() -> text(activity, R.id.loading_view).equals("加载失败，点击重试"));
        System.setProperty("cms.url", url);
        // Tapping the failed view retries, now with the working URL.
        activity.findViewById(R.id.loading_view).performClick();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.recycler_view);
        // Two rows together with a hidden loading view mean the retried list has arrived and been
        // shown.
        await(() -> list.getChildCount() == 2 && activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("云盘 长江文化节", text(activity, R.id.title_view) + " " + ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText());
        // Row 1 with source 1 ends in the toast, not a picture screen.
        assertNull(pickSource(list.getChildAt(1), 1));
        assertEquals(List.of(url + "1001/2/01.png"), pickSource(list.getChildAt(0), 1));
    }

    @Test
    public void detailShowsTheEntryAndOpensItsPictures() throws Exception {
        // Gson accepts these unquoted names and values here and fills only id and title.
        Intent intent = new Intent().putExtra("entity", new Gson().fromJson("{id:1002,title:A}", CloudDiskEntity.class));
        Activity activity = Robolectric.buildActivity(CloudDiskDetailActivity.class, intent).setup().get();
        assertEquals("云盘A", text(activity, R.id.title_view) + text(activity, R.id.tv_title));
        ViewGroup.LayoutParams banner = activity.findViewById(R.id.imageView).getLayoutParams();
        // (1080 - 2 * 45) / 16 = 61, so 61 * 16 by 61 * 9.
        ViewGroup.LayoutParams image = activity.findViewById(com.zt.player.R.id.image).getLayoutParams();
        assertEquals(List.of(1080, 360, 976, 549), List.of(banner.width, banner.height, image.width, image.height));
        assertEquals(List.of(url + "1002/1/01.png"), pickSource(activity.findViewById(R.id.tv_get), 0));
        // Without their extra, screens finish without setting up views.
        assertTrue(Robolectric.setupActivity(CloudDiskDetailActivity.class).isFinishing());
        assertTrue(Robolectric.setupActivity(CloudDiskPicActivity.class).isFinishing());
    }

    // Taps pictures and the save button; expects toast, and the files saved in turn to hold the pictures named.
    private static File[] save(Activity activity, List<Integer> positions, String toast, String... names) throws Exception {
        ShadowToast.reset();
        for (int position : positions) {
            ((ViewGroup) activity.findViewById(R.id.gridview)).getChildAt(position).performClick();
        }
        activity.findViewById(R.id.tv_upload).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // listFiles gives no set order, so the files are sorted by name before being compared with
        // names.
        File[] saved = new File(AppConfig.IMAGE_FOLDER_PATH).listFiles();
        Arrays.sort(saved);
        assertEquals(names.length, saved.length);
        for (int i = 0; i < saved.length; i++) {
            // Each saved file must match the named picture in stubs/data/1001/1 byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/1001/1/" + names[i]).toPath()), Files.readAllBytes(saved[i].toPath()));
        }
        return saved;
    }

    @Test
    public void savesTheSelectedPicturesOnce() throws Exception {
        // The folder is made first so that listFiles returns an array rather than null.
        new File(AppConfig.IMAGE_FOLDER_PATH).mkdirs();
        // The third URL names no picture, so saving it fails.
        ArrayList<String> pics = new ArrayList<>(List.of(url + "1001/1/01.png", url + "1001/1/02.png", url + "none"));
        Activity activity = Robolectric.buildActivity(CloudDiskPicActivity.class, new Intent().putStringArrayListExtra("picList", pics)).setup().get();
        assertEquals("获取图片", text(activity, R.id.title_view));
        // With nothing selected, saving only asks for a selection and writes no file.
        save(activity, List.of(), "请选择要下载的图片");
        // Tapping 1 and then 0 saves 02.png before 01.png.
        File[] saved = save(activity, List.of(1, 0), "图片保存成功", "02.png", "01.png");
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.gridview);
        assertTrue(grid.getChildAt(0).isActivated() && !grid.getChildAt(2).isActivated());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " file://" + saved[1], scan.getAction() + " " + scan.getDataString());
        // A failed picture stops the save, which starts from it again; saved ones are not saved again.
        save(activity, List.of(2, 0), "图片保存失败", "02.png", "01.png");
        // With nothing newly tapped, the failed picture is tried again and fails again, and the
        // file count stays at two.
        save(activity, List.of(), "图片保存失败", "02.png", "01.png");
        save(activity, List.of(2), "图片保存成功", "02.png", "01.png");
    }
}
