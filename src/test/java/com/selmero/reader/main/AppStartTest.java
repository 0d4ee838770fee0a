package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmero.reader.TestEnv;
import com.selmero.reader.ui.widget.XBookView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.BookstoreServer;

/**
 * The program's start (README): the server replacement and the launcher Activity; prints what the
 * first screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 phone, the screenshot's size
public class AppStartTest {
    private BookstoreServer server;

    @Before
    public void setUp() {
        server = TestEnv.startServer();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown(server);
    }

    @Test
    public void launcherShowsTheHomeWithTheServersTabsAndCovers() throws Exception {
        MainActivity activity = TestEnv.startApp();
        View root = activity.getWindow().getDecorView();
        TestEnv.waitFor(() -> TestEnv.texts(root).contains("活动") && serverImageShown(root));
        List<String> texts = TestEnv.texts(root);
        assertTrue(texts.containsAll(List.of("精选", "书单", "活动")));

        System.out.println("First screen shows: " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // 经典名著's covers keep the cover's ratio and their titles show whole under them
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "红楼梦", View.FIND_VIEWS_WITH_TEXT);
        View cover = ((ViewGroup) found.get(0).getParent()).getChildAt(0);
        assertEquals(cover.getWidth() / XBookView.w_h, cover.getHeight(), 1);
        Rect shown = new Rect();
        assertTrue(found.get(0).getGlobalVisibleRect(shown) && shown.height() == found.get(0).getHeight());
    }

    /** A cover or banner drawn by the server (its images are 120 or 750 pixels wide). */
    private static boolean serverImageShown(View root) {
        return TestEnv.find(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && List.of(120, 750).contains(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth())) != null;
    }
}
