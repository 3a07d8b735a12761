package utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies downloaded songs into a public folder, where the gallery and music players find them.
 */
public class FileManagement {

    /**
     * A file of the given name in the public SingDownloader folder; the folder is created when
     * missing, the file itself is not.
     */
    public static File createImageFile(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SingDownloader");
        // mkdirs returns false when the folder already exists; the result is not checked.
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * Copies source to destPath, then asks the media scanner to list the copy.
     */
    public static void copyFile(Context context, File source, String destPath) throws IOException {
        InputStream input = new FileInputStream(source);
        // An existing file at destPath is overwritten.
        OutputStream output = new FileOutputStream(destPath);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } finally {
            input.close();
            output.close();
        }
        // Runs only after a full copy; an IOException skips the scan.
        MediaScannerConnection.scanFile(context, new String[]{destPath}, null, null);
    }
}
