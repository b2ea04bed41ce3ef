package util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * The device's ABI as the runtime archives and split apks name it, and where saved files go.
 */
public final class AbiConfig {
    private AbiConfig() {
    }

    /**
     * The device's primary ABI, the folder name under an apk's lib/, e.g. arm64-v8a.
     */
    public static String getAbiFolder() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI.
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * The primary ABI as split apks write it in their file names, e.g. arm64_v8a.
     */
    public static String getFileMarker() {
        return getAbiFolder().replace('-', '_');
    }

    /**
     * Whether the public Downloads folder lies inside the device's internal data storage (the
     * data directory) rather than on a shared storage volume.
     */
    public static boolean isInternalStorage() {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The separator is appended so that a sibling path sharing the prefix, such as /data2
        // beside /data, does not match.
        return downloads.getAbsolutePath().startsWith(
                Environment.getDataDirectory().getAbsolutePath() + File.separator);
    }
}
