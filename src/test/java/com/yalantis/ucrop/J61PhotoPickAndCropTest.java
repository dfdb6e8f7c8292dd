/*
 * Robolectric tests for the picture pick and crop screens. Each test builds activities from
 * intents and reads what they start or return through their shadows. The first test starts the
 * Matisse picker from a plain host activity, opens the albums screen from it, waits until the
 * album list has rows, taps the first row and checks the result it finishes with. The second test
 * feeds UCropResultActivity hand-made intents for picture 1 of 2 and then 2 of 2. It checks that
 * the saveUris list grows by one output per screen and reaches the VIEW intent aimed at
 * Constant.Uri.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.handleimagelib.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.ui.MatisseActivity;
import com.zhihu.matisse.ui.MatisseAlbumsSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J61: the photo pick and crop screens of the speaker-album flow: the album list returns the
 * tapped album, the crop result screen either goes on to the next picture or, after the last one,
 * opens the screen named by Constant.Uri with all cropped pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J61PhotoPickAndCropTest {

    /**
     * Writes a 60×40 ARGB_8888 bitmap as PNG into the app cache folder and returns its file Uri.
     * The name sets only the file name, so "a_cropped.jpg" still holds PNG bytes, and a second
     * call with the same name overwrites the file.
     */
    private Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void albumListReturnsTheTappedAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Matisse.from(host).choose(MimeType.ofImage()).maxSelectable(3).imageEngine(new GlideEngine())
                .forResult(1, "soundbox://alarm:7777/tailor");
        // Robolectric records started activities instead of running them, so the intent sent by
        // forResult is popped here and used to build the real picker screen with its extras.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        Activity pickerScreen = Robolectric.buildActivity(MatisseActivity.class, picker).setup().get();

        // The albums screen is opened through the static helper instead of a tap in the picker,
        // and its intent is again taken from the starting screen's shadow.
        MatisseAlbumsSelectActivity.forwardActivityForResult(pickerScreen);
        Intent albumsIntent = shadowOf(pickerScreen).getNextStartedActivity();
        Activity albums = Robolectric.buildActivity(MatisseAlbumsSelectActivity.class, albumsIntent).setup().get();
        // The list may still be empty right after setup. Idling the main looper runs posted work,
        // and the loop repeats until the adapter has a row or 5 seconds of wall time pass. The
        // assertion below then fails if no row appeared.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        long end = System.currentTimeMillis() + 5000;
        ListView list = albums.findViewById(R.id.listView);
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(list.getAdapter().getCount() >= 1);
        shadowOf(list).performItemClick(0);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        // The -1 default makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, shadowOf(albums).getResultIntent().getIntExtra(MatisseAlbumsSelectActivity.POSITION_CURSOR, -1));
    }

    @Test
    public void cropResultGoesOnThenHandsAllPicturesBack() throws Exception {
        Uri first = picture("a.png");
        Uri second = picture("b.png");
        Uri firstCropped = picture("a_cropped.jpg");
        ArrayList<Uri> sources = new ArrayList<>();
        sources.add(first);
        sources.add(second);

        // This is the result screen for picture 1 of 2: both sources, this screen's output, and
        // nothing saved yet.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), UCropResultActivity.class)
                .putExtra("title", "1/2").putExtra("outputuri", firstCropped)
                .putParcelableArrayListExtra("sourceUris", sources)
                .putParcelableArrayListExtra("saveUris", new ArrayList<Uri>());
        Activity screen = Robolectric.buildActivity(UCropResultActivity.class, result).setup().get();
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.crop_title)).getText().toString());
        // The finish layout is visible while another source is still left to crop.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.finish_layout).getVisibility());

        // "next picture": the crop screen opens for the second source, with the first result saved
        screen.findViewById(R.id.crop_next).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen for the next source gets the saved list with exactly this screen's
        // output added.
        ArrayList<Uri> saved = crop.getParcelableArrayListExtra("saveUris");
        assertEquals(1, saved.size());
        assertEquals(firstCropped, saved.get(0));

        // the last picture's result screen: "完成" hands every cropped picture to Constant.Uri
        Constant.Uri = "soundbox://alarm:7777/share";
        Uri secondCropped = picture("b_cropped.jpg");
        // This is the last result screen: same sources, title 2/2, and saveUris already holding
        // the first output.
        Intent last = new Intent(RuntimeEnvironment.getApplication(), UCropResultActivity.class)
                .putExtra("title", "2/2").putExtra("outputuri", secondCropped)
                .putParcelableArrayListExtra("sourceUris", sources)
                .putParcelableArrayListExtra("saveUris", saved);
        Activity lastScreen = Robolectric.buildActivity(UCropResultActivity.class, last).setup().get();
        // The finish layout is hidden on the last picture, and the done button (labelled "完成")
        // takes its place.
        assertEquals(View.GONE, lastScreen.findViewById(R.id.finish_layout).getVisibility());
        Button done = lastScreen.findViewById(R.id.nodone);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        Intent share = shadowOf(lastScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals(Uri.parse("soundbox://alarm:7777/share"), share.getData());
        // Two pictures means the one saved output plus this screen's output, and the current
        // output comes last, at index 1.
        ArrayList<Uri> pictures = share.getParcelableArrayListExtra(UCropResultActivity.SHOW_IMAGE_SOURCE);
        assertEquals(2, pictures.size());
        assertEquals(secondCropped, pictures.get(1));
    }
}
