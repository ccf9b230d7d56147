package com.taldalia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.taldalia.game.host.GameActivity;
import com.taldalia.sdk.extension.plugin.utils.MediaHelper;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MediaTest extends Harness {

    @Test
    public void aPickedImageComesBackAsAFile() throws Exception {
        GameActivity game = startGame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> answers = new ArrayList<>();
        MediaHelper.tryGetMedia(game, 0, false, new MediaHelper.MediaCallback() {
            @Override
            public void onSucceed(String fileUrl) {
                answers.add(fileUrl);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertArrayEquals(image, Files.readAllBytes(Paths.get(answers.get(0))));
    }
}
