/*
 * Runs a take as a chain of activities for result: a start method records the output Uri and crop
 * options and launches the camera or album, and onActivityResult routes each reply by request
 * code, passing a captured or picked picture to crop(), whose own reply is then checked and
 * reported. The output Uri, capture file and crop options are the state these steps share, carried
 * over recreation by onSaveInstanceState and onCreate. The output file's length decides the
 * outcome: empty means nothing was produced.
 */
package io.dcloud.H516ADA4C.library.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.dcloud.H516ADA4C.library.takephoto.model.CropOptions;
import io.dcloud.H516ADA4C.library.takephoto.model.TException;
import io.dcloud.H516ADA4C.library.takephoto.model.TExceptionType;
import io.dcloud.H516ADA4C.library.takephoto.model.TImage;
import io.dcloud.H516ADA4C.library.takephoto.model.TResult;
import io.dcloud.H516ADA4C.util.StreamUtils;

/**
 * {@link TakePhoto} with the system's own apps: the camera (ACTION_IMAGE_CAPTURE into a temporary
 * file shared through MyFileProvider), the album (ACTION_PICK, else ACTION_GET_CONTENT) and the
 * system crop (com.android.camera.action.CROP). When no app answers the crop intent, the picture
 * is copied to the output file uncropped. The result is the output file's path.
 */
public class TakePhotoImpl implements TakePhoto {
    /** Authority of util.MyFileProvider in the manifest: the package name plus this suffix. */
    private static final String FILE_PROVIDER_SUFFIX = ".fileprovider";
    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * Distinct codes let onActivityResult tell its own three replies apart and pass over all
     * others.
     */
    private static final int REQUEST_CAPTURE = 0x5101;
    private static final int REQUEST_PICK = 0x5102;
    private static final int REQUEST_CROP = 0x5103;

    private static final String STATE_OUT = "takephoto_out";
    private static final String STATE_CAPTURE = "takephoto_capture";
    private static final String STATE_CROP = "takephoto_crop";

    private final Activity activity;
    private final TakeResultListener listener;
    /** The file the cropped picture is written to, as given by the caller. */
    private Uri outPutUri;
    /** The temporary file the camera writes to. */
    private File captureFile;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a recreated activity has a bundle; on a fresh start the fields stay null until a
        // take begins.
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(STATE_OUT);
            captureFile = (File) savedInstanceState.getSerializable(STATE_CAPTURE);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(STATE_CROP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without this, a process killed while the camera or crop app is in front would come back
        // with no output path or capture file for the reply.
        outState.putParcelable(STATE_OUT, outPutUri);
        outState.putSerializable(STATE_CAPTURE, captureFile);
        outState.putSerializable(STATE_CROP, cropOptions);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app the failure is reported at once and no capture file is made.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            fail(TExceptionType.TYPE_NO_CAMERA);
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        // The current time in the name, as in takephoto_<millis>.jpg, keeps each capture in its
        // own file.
        captureFile = new File(dir, "takephoto_" + System.currentTimeMillis() + ".jpg");
        Uri captureUri = shareUri(captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // The album is tried first; GET_CONTENT with CATEGORY_OPENABLE is the fallback, asking
        // only for pictures that can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // This second check covers the fallback too, so TYPE_NO_FIND means neither intent has an
        // app.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            fail(TExceptionType.TYPE_NO_FIND);
            return;
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        // Backing out of any step, including the crop after a successful capture, reports a
        // cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                // A camera can answer RESULT_OK without writing; a missing or empty file is
                // treated as no picture.
                if (captureFile == null || !captureFile.exists() || captureFile.length() == 0) {
                    fail(TExceptionType.TYPE_NO_CAMERA);
                } else {
                    crop(shareUri(captureFile));
                }
                break;
            case REQUEST_PICK:
                // The picked picture's Uri comes only in the reply's data; a reply without it
                // counts as not found.
                if (data == null || data.getData() == null) {
                    fail(TExceptionType.TYPE_NO_FIND);
                } else {
                    crop(data.getData());
                }
                break;
            case REQUEST_CROP:
                // crop() deleted this file before launching, so any length here was written by the
                // crop app or by writeBitmap below.
                File out = output();
                if (out.length() == 0 && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    // Some crop apps hand the picture back in the reply instead of writing it.
                    try {
                        writeBitmap((Bitmap) data.getParcelableExtra("data"), out);
                    } catch (IOException e) {
                        fail(TExceptionType.TYPE_WRITE_FAIL);
                        return;
                    }
                }
                if (out.length() == 0) {
                    fail(TExceptionType.TYPE_CROP_FAIL);
                } else {
                    success(out);
                }
                break;
        }
    }

    /**
     * Opens the system crop on the picture at source, writing to the output file; without a crop
     * app the picture is copied there as it is.
     */
    private void crop(Uri source) {
        File out = output();
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        // Without a crop app the picture is copied as it is, so the take still ends in a file; a
        // copy failure reports TYPE_WRITE_FAIL.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            try {
                copy(source, out);
                success(out);
            } catch (IOException e) {
                fail(TExceptionType.TYPE_WRITE_FAIL);
            }
            return;
        }
        // Cleared first so that an empty or missing file after the reply means the crop wrote
        // nothing, not a leftover from an earlier take.
        out.delete();
        Uri target = shareUri(out);
        intent.putExtra("crop", "true");
        // Both sides must be positive, e.g. 1 and 1 ask for a square frame; 0 on either side, the
        // builder's default, leaves the frame free.
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            intent.putExtra("aspectX", cropOptions.getAspectX());
            intent.putExtra("aspectY", cropOptions.getAspectY());
        }
        intent.putExtra("scale", true);
        // The crop app is asked to write the file rather than return a bitmap; the REQUEST_CROP
        // branch still accepts one if it comes.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        // The ClipData carries the grant for the output Uri to the crop app.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, target));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The output file, with its folder made so that the picture can be written there. */
    private File output() {
        // outPutUri must already be set by a start method or restored state, and be a file Uri,
        // since getPath is read as a filesystem path.
        File out = new File(outPutUri.getPath());
        out.getParentFile().mkdirs();
        return out;
    }

    /**
     * A Uri another app may use for the file: from MyFileProvider on Android 7 and later, a file
     * Uri before.
     */
    private Uri shareUri(File file) {
        // From Android 7 a file Uri handed to another app is refused, hence the content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    private void copy(Uri source, File out) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        // A provider can return a null stream; it becomes an IOException so crop() reports it like
        // any read failure.
        if (in == null) {
            throw new IOException("cannot read " + source);
        }
        StreamUtils.copyToFile(in, out);
    }

    private void writeBitmap(Bitmap bitmap, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } finally {
            os.close();
        }
    }

    private void success(File out) {
        // The temporary capture is removed only here, once its picture has been cropped or copied
        // into the output file.
        if (captureFile != null) {
            captureFile.delete();
            captureFile = null;
        }
        listener.takeSuccess(TResult.of(TImage.of(out.getPath())));
    }

    private void fail(TExceptionType type) {
        TException e = new TException(type);
        listener.takeFail(TResult.of(null), e.getDetailMessage());
    }
}
