/*
 * The result is located through the uri in the CropCallback's CropParams, not through the returned
 * intent, so handleResult must be called from the screen's onActivityResult with the same callback
 * whose params were used to build the intents. Every intent shares the square crop extras from
 * putCropExtras, and pictures are written either by the camera or crop app via EXTRA_OUTPUT or by
 * the local copy helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Taking or picking a picture and cropping it square into the file of CropParams: the camera
 * writes that file (request 128) and is followed by the system crop (127); a picture from the
 * gallery comes cropped (129). handleResult reports the file to the CropCallback.
 */
public class ImageCropUtils {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    /**
     * Crop output is 300 by 300 pixels; together with the 1:1 aspect ratio this makes the result
     * always square.
     */
    private static final int OUTPUT_SIZE = 300;

    /**
     * The camera writes the full picture straight to uri; without EXTRA_OUTPUT it would return
     * only a small thumbnail in the result intent.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return putCropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    private static Intent buildCropFromUriIntent(CropParams params) {
        // The crop reads the picture from params.uri and, through putCropExtras, writes its result
        // back to that same uri, replacing the camera shot.
        return putCropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, "image/*"), params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        // return-data false keeps the bitmap out of the result intent, whose size is limited, so
        // the cropped picture reaches the app only through the EXTRA_OUTPUT file.
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", OUTPUT_SIZE)
                .putExtra("outputY", OUTPUT_SIZE)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    public static void handleResult(CropCallback callback, int requestCode, int resultCode, Intent data) {
        // Cancel is reported for every request code, including a cancelled camera shot, before the
        // code is even looked at.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCropCancel();
            return;
        }
        // Any other non-OK result code is ignored with no callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Fetched once; both the crop start and the file check below use this uri.
        CropParams params = callback.getCropParams();
        switch (requestCode) {
            case REQUEST_CAMERA: {
                Object target = callback.getTargetContext();
                Intent crop = buildCropFromUriIntent(params);
                // A Fragment must start the crop itself so that the result returns to its own
                // onActivityResult rather than only to its activity's.
                if (target instanceof Fragment) {
                    ((Fragment) target).startActivityForResult(crop, REQUEST_CROP);
                } else if (target instanceof Activity) {
                    ((Activity) target).startActivityForResult(crop, REQUEST_CROP);
                } else {
                    callback.onCropFailed("no screen to start the crop from");
                }
                break;
            }
            case REQUEST_CROP:
            case REQUEST_PICK: {
                // Both the crop and the gallery pick are expected to have written params.uri,
                // which is read here as a file path.
                File file = new File(params.uri.getPath());
                // A missing or empty file counts as not written, e.g. when a picker ignored
                // EXTRA_OUTPUT and put a content URI in data instead.
                if (!(file.exists() && file.length() > 0)) {
                    // The picker handed the picture back without cropping it into the file.
                    Context context = contextOf(callback.getTargetContext());
                    // Fails when there is no returned URI, no Context to open it with, or the copy
                    // fails; onPhotoCropped is then skipped.
                    if (data == null || data.getData() == null || context == null
                            || !copy(context, data.getData(), file)) {
                        callback.onCropFailed("no picture was returned");
                        break;
                    }
                }
                // Reports the caller's own uri rather than data's URI, since by now the picture is
                // in that file either way.
                callback.onPhotoCropped(params.uri);
                break;
            }
            default:
                break;
        }
    }

    private static Context contextOf(Object target) {
        if (target instanceof Fragment) {
            // A Fragment's activity is null once it is detached, which makes handleResult report
            // onCropFailed.
            return ((Fragment) target).getActivity();
        }
        return target instanceof Context ? (Context) target : null;
    }

    private static boolean copy(Context context, Uri from, File to) {
        // Both streams start as null so the finally block can close whichever of them were
        // actually opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(from);
            // A null stream is treated as a failed copy.
            if (in == null) {
                return false;
            }
            // Overwrites any existing file at the target.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close failures are swallowed so that a failure closing one stream cannot stop the other from
     * being closed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // Decodes at full size with no sampling, returning null if the stream cannot be opened
            // or the bytes are not an image.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }
}
