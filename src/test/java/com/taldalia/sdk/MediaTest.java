/*
 * Exercises MediaHelper.tryGetMedia on a started game. pick checks that the manifest requests the
 * storage permission and grants it. It then asks for media and answers the started picker with a
 * uri whose content is registered with the resolver, and every answer is collected in answers. The
 * tests check that an image comes back as a file with the same bytes, that a pending pick is not
 * asked again after a recreate, and that a video under five seconds is refused with a toast.
 */
package com.taldalia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.utils.MediaHelper;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MediaTest extends Harness {
    /**
     * JUnit builds a new instance for each test, so the list holds only the current test's
     * answers.
     */
    private final List<String> answers = new ArrayList<>();

    /** Asks for media of that type (0 image, 1 video) and picks uri, which holds content; the intent asked. */
    private Intent pick(GameActivity game, int type, Uri uri, byte[] content) throws Exception {
        // the app asks for what MediaHelper checks (an undeclared permission is never granted), the user grants it
        String[] asks = game.getPackageManager().getPackageInfo(game.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asks).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback records a success as the returned file path and a failure as "fail "
        // followed by the message.
        MediaHelper.tryGetMedia(game, type, false, new MediaHelper.MediaCallback() {
            @Override
            public void onSucceed(String fileUrl) {
                answers.add(fileUrl);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        // Idling lets the helper start its picker, which is then taken from the activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // The stream is registered before the result is delivered, so the helper can read the
        // content while it handles the result.
        shadowOf(game.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        // Delivers RESULT_OK with the picked uri to the exact intent that was started, which ties
        // the result to the pending request.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent that was asked for, so tests can check its action and type.
        return pick.intent;
    }

    @Test
    public void aPickedImageComesBackAsAFile() throws Exception {
        // Arbitrary content; the test only checks that the saved file holds exactly these bytes.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Intent asked = pick(startGame(), 0, Uri.parse("content://media/external/images/media/7"), image);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());

        assertEquals(1, answers.size());
        // The answer is a file path, and reading it must give back the registered bytes, so the
        // content was copied out of the content uri into a file.
        assertArrayEquals(image, Files.readAllBytes(Paths.get(answers.get(0))));
    }

    @Test
    public void aPickWaitingWhileTheGameIsRecreatedIsAskedOnce() {
        GameActivity game = startGame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A null callback, since this test only looks at which activities are started.
        MediaHelper.tryGetMedia(game, 0, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the pick here consumes it, so anything returned after the recreate was started
        // anew.
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());
        GameActivity again = gameController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // only the recreation's own start follows, not the pick again
        for (ShadowActivity.IntentForResult next; (next = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            // Each remaining start must target the recreated activity's own component. A second
            // picker request would fail this assertion.
            assertEquals(again.getComponentName(), next.intent.getComponent());
        }
    }

    @Test
    public void aVideoShorterThanFiveSecondsIsRefusedWithItsToast() throws Exception {
        GameActivity game = startGame();
        Uri video = Uri.parse("content://media/external/video/media/8");
        // Registers a duration of 4000 ms for this uri. That is under the 5000 ms that five
        // seconds makes, so the video is refused.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(game, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The bytes do not matter here, because the duration comes from the registered metadata.
        pick(game, 1, video, new byte[]{0, 0, 0, 24});

        assertEquals(Collections.singletonList("fail 拍摄时间过短！"), answers);
        assertEquals("视频时长至少需要5秒的视频噢", ShadowToast.getTextOfLatestToast());
    }
}
