// Stand-in for the vendor's face liveness screen (a device and vendor service that checks a live face
// before the camera). Here the camera alone stands for it: the photo the camera gives counts as a
// passed check; no photo counts as a failed one (reason "1", no face). It answers as the app reads it:
// RESULT_OK with the Bundle "result" holding check_pass, pic_result (the photo's bytes) and mRezion.
package com.pridatra.stub.liveness;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceLivenessActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String REASON_NO_FACE = "1";

    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(getCacheDir(), "liveness_face.jpg");
        if (savedInstanceState == null) {
            photo.delete();
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            try {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                answer(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            answer(resultCode == RESULT_OK ? read(photo) : null);
        }
    }

    private void answer(byte[] face) {
        Bundle result = new Bundle();
        result.putBoolean("check_pass", face != null);
        if (face != null) {
            result.putByteArray("pic_result", face);
        } else {
            result.putString("mRezion", REASON_NO_FACE);
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    private static byte[] read(File file) {
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
