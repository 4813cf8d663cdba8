/*
 * Gives the camera and crop steps one shared target. Every instance computes the same
 * external-storage file, so each new photo overwrites the previous one.
 */
package unnamed;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where a photo taken or picked for cropping is written and read back (UserInfoFragment hands it
 * to the camera and crop intents): one file on the external storage.
 */
public class CropParams {

    public static final String CROP_FILE_NAME = "crop_cache_file.jpg";

    public Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_FILE_NAME));
}
