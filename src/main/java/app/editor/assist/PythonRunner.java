/*
 * Unpacks a bundled Python runtime into app-private storage and byte-compiles editor code with it,
 * with all of that work done on one background HandlerThread. runScriptAsync and setupAsync queue
 * a pass on that thread. Each pass first deletes an unpacked runtime or wheel folder whose
 * platform or version marker differs from the packaged archive, then unpacks any missing archive
 * and relinks the shared libraries and the python3 launcher. Script runs also write default.py and
 * run py_compile on it. Each step returns a Result, and a nonzero code stops the chain; the
 * outcome reaches the Callback through the main-thread Handler.
 */
package app.editor.assist;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.Utils;
import util.AbiConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PythonRunner {

    /**
     * Created by the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static PythonRunner instance;
    /**
     * Set to <files>/PYROOT3. installPyroot unpacks its archive into the files directory, and the
     * archive's entries sit under a top-level PYROOT3 folder, so they land here; the lib, bin and
     * whls paths are all derived from this value.
     */
    private String rootDir;
    /**
     * Stays null until writeScriptFile runs; compileScript and the success callback in runScript
     * read it afterwards.
     */
    private String scriptPath;
    /**
     * Tasks posted to this thread's looper run one at a time, so two queued runs never touch the
     * runtime folders at once.
     */
    private final HandlerThread workerThread = new HandlerThread("PythonThread");
    private final Handler workerHandler;
    private final Handler mainHandler;

    private PythonRunner() {
        // The thread has to be started before getLooper is called, because getLooper returns null
        // for a thread that isn't running.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        rootDir = new File(PathUtils.getInternalAppFilesPath(), "PYROOT3").getAbsolutePath();
    }

    /**
     * A code of 0 means success. Nonzero codes come from 11 (writing the script), 21 or 22
     * (runtime install), 31 or 32 (wheel install), -21 (an exception), or the exit value of
     * py_compile.
     */
    public static class Result {
        public int code = 0;
        public String message = "";

        public void set(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public interface Callback {
        void onSuccess(String result);
        void onFailure(String message);
    }

    /**
     * The code argument is not passed on; only the message reaches onFailure. When callback is
     * null, the failure is dropped.
     */
    private void reportError(int code, String message, Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onFailure(message);
            }
        });
    }

    /**
     * The clean step must come before the install step, because each install returns early when
     * its folder already exists and would otherwise keep a stale copy. Wheels are handled after
     * the runtime because the whls folder lives under rootDir, which the runtime clean may have
     * deleted. Linking comes last because the links point into the lib and bin folders that the
     * unpacking creates.
     */
    private void runScript(String code, Callback callback) {
        
        cleanMismatchedRuntime();
        Result result = installPyroot();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        cleanMismatchedWhls();
        result = installWhls();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        result = linkNativeLibs();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
         
        }

        result = writeScriptFile(code);
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        // On success the callback receives the path of default.py, not any output. On failure it
        // receives py_compile's stderr as the message.
        result = compileScript();
        if (result.code == 0)
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onSuccess(scriptPath);
                }
            });
        else
            reportError(result.code, result.message, callback);
    }

    /**
     * Runs the same clean, install and link stages as runScript, but writes and compiles nothing;
     * success reports an empty string.
     */
    private void setupEnvironment(Callback callback) {
    
        cleanMismatchedRuntime();
        Result result = installPyroot();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        cleanMismatchedWhls();
        result = installWhls();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        result = linkNativeLibs();
        if (result.code != 0) {
            reportError(result.code, result.message, callback);
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess("");
            }
        });
    }

    /**
     * Replaces libcrypto.so, libssl.so and libsqlite3.so in rootDir/lib with symlinks to their
     * _python counterparts, then points bin/python3 at libpython3.so. Each rm comes first because
     * ln -s refuses to overwrite an existing name. The shell results are not checked, so the
     * returned code is always 0.
     */
    private Result linkNativeLibs() {
        Result result = new Result();
        String dirPath = rootDir + "/lib/";
        //rm libcrypto.so
        ShellUtils.execCmd("rm " + dirPath + "libcrypto.so", false);
        //link libcrypto_python.so as libcrypto.so
        ShellUtils.execCmd("ln -s " + dirPath + "libcrypto_python.so " + dirPath + "libcrypto.so", false);
        //rm libssl.so
        ShellUtils.execCmd("rm " + dirPath + "libssl.so", false);
        //link libssl_python.so as libssl.so
        ShellUtils.execCmd("ln -s " + dirPath + "libssl_python.so " + dirPath + "libssl.so", false);
        //rm libsqlite3.so
        ShellUtils.execCmd("rm " + dirPath + "libsqlite3.so", false);
        //link libsqlite3_python.so as libsqlite3.so
        ShellUtils.execCmd("ln -s " + dirPath + "libsqlite3_python.so " + dirPath + "libsqlite3.so", false);
        File binDir = new File(rootDir + "/bin");
        // mkdir creates only this one level, which works because rootDir already exists once
        // installPyroot has succeeded.
        if (!binDir.exists())
            binDir.mkdir();
        ShellUtils.execCmd("rm " + binDir.getAbsolutePath() + "/python3", false);
        // getPythonBinPath returns this link, so running bin/python3 executes libpython3.so from
        // nativeLibraryDir.
        ShellUtils.execCmd("ln -s " + getPythonLibPath() + " " + binDir.getAbsolutePath() + "/python3", false);
        result.set(0, "");
        return result;
    }

    private Result compileScript() {
        Result result = new Result();
        String pythonPath = getPythonBinPath();
        List<String> commands = new ArrayList<String>();
        // Joined with spaces into a single command line: "<rootDir>/bin/python3 -m py_compile
        // <scriptPath>".
        commands.addAll(Arrays.asList(pythonPath, "-m", "py_compile", scriptPath));
        String command = TextUtils.join(" ", commands);
        // Runs without root and with getEnvironment, so the interpreter finds its home and
        // libraries inside rootDir.
        ShellUtils.CommandResult commandResult = ShellUtils.execCmd(command, getEnvironment(), false);
        // The process exit value becomes the code, so a script that fails to compile produces a
        // nonzero code, and the error text is carried in the message.
        result.set(commandResult.result, commandResult.errorMsg);
        return result;
    }

    private Result writeScriptFile(String code) {
        Result result = new Result();
        // Every run overwrites the same default.py in the files directory, so only the latest code
        // is kept there.
        scriptPath = new File(PathUtils.getInternalAppFilesPath(), "default.py").getAbsolutePath();
        if (FileIOUtils.writeFileFromString(scriptPath, code))
            result.set(0, "");
        else
            result.set(11, "Write code to file failed.");
        return result;
    }

    /**
     * Compares the markers in the unpacked rootDir with those inside libpyroot3.so: a folder named
     * arm64-v8a or armeabi-v7a, and a name starting with pyroot_version_. rootDir is removed only
     * when both sides have a marker and the two differ. For example, a local pyroot_version_A
     * against a packaged pyroot_version_B triggers a delete, but an empty or missing side never
     * does.
     */
    private void cleanMismatchedRuntime() {
        File runtimeDir = new File(rootDir);
        String filePlatform = "";
        String fileVersion = "";
        if (runtimeDir.exists() && runtimeDir.isDirectory()) {
            //read platform and version from runtime directory
            String[] runtimeFiles = runtimeDir.list();
            for (int i = 0; i < runtimeFiles.length; i++) {
                String file = runtimeFiles[i];
                if (TextUtils.equals(file, "arm64-v8a")) {
                    filePlatform = "arm64-v8a";
                } else if (TextUtils.equals(file, "armeabi-v7a")) {
                    filePlatform = "armeabi-v7a";
                }
                if (file.startsWith("pyroot_version_"))
                    fileVersion = file;
            }
        }
        
        //read platform and version from libpyroot3.so
        String zipPlatform = "";
        String zipVersion = "";
        ApplicationInfo applicationInfo = Utils.getApp().getApplicationInfo();
        File libFile = new File(applicationInfo.nativeLibraryDir, "libpyroot3.so");
        if (libFile.exists()) {
            try (ZipFile zipFile = new ZipFile(libFile)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String absPath = entries.nextElement().getName();
                    // Entries under include and lib are skipped, because the markers sit directly
                    // under PYROOT3.
                    if (absPath.startsWith("PYROOT3/include") || absPath.startsWith("PYROOT3/lib"))
                        continue;
                    if (TextUtils.equals(absPath, "PYROOT3/arm64-v8a")) {
                        zipPlatform = "arm64-v8a";
                    } else if (TextUtils.equals(absPath, "PYROOT3/armeabi-v7a")) {
                        zipPlatform = "armeabi-v7a";
                    }
                    if (absPath.startsWith("PYROOT3/pyroot_version_")) {
                        // For an entry such as "PYROOT3/pyroot_version_X/", split gives
                        // ["PYROOT3", "pyroot_version_X"] because trailing empty strings are
                        // dropped. This yields the same name that the folder listing shows, so the
                        // two can be compared.
                        zipVersion = absPath.split("/")[1];
                    }
                }
            } catch (IOException e) {
                // If the archive can't be read, both zip values stay empty, and that alone stops
                // any cleaning.
                e.printStackTrace();
            }
        }
        boolean need_clean = false;
        if (!TextUtils.isEmpty(filePlatform) && !TextUtils.isEmpty(zipPlatform) && !TextUtils.equals(filePlatform, zipPlatform)) {
            need_clean = true;
        }
        if (!TextUtils.isEmpty(fileVersion) && !TextUtils.isEmpty(zipVersion) && !TextUtils.equals(fileVersion, zipVersion)) {
            need_clean = true;
        }

        if (need_clean) {
            //delete runtimeDir
            ShellUtils.execCmd("rm -rf " + runtimeDir, false);
            if (runtimeDir.exists() && runtimeDir.isDirectory()) {
                FileUtils.delete(runtimeDir);
            }
        }
    }

    /**
     * Checks the version marker only, with no platform marker. It compares the whls_version_ name
     * inside rootDir/whls with the whls/whls_version_ entry in libpywhls.so, and deletes the
     * folder only when both exist and differ.
     */
    private void cleanMismatchedWhls() {
        File whlsDir = new File(getWhlsDir());
        String fileVersion = "";
        if (whlsDir.exists() && whlsDir.isDirectory()) {
            //read version from whls directory
            String[] whlsFiles = whlsDir.list();
            for (int i = 0; i < whlsFiles.length; i++) {
                String file = whlsFiles[i];
                if (file.startsWith("whls_version_"))
                    fileVersion = file;
            }
        }
    
        String zipVersion = "";
        ApplicationInfo applicationInfo = Utils.getApp().getApplicationInfo();
        File libFile = new File(applicationInfo.nativeLibraryDir, "libpywhls.so");
        if (libFile.exists()) {
            try (ZipFile zipFile = new ZipFile(libFile)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String absPath = entries.nextElement().getName();
                    if (absPath.startsWith("whls/whls_version_")) {
                        zipVersion = absPath.split("/")[1];
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean need_clean = false;
        if (!TextUtils.isEmpty(fileVersion) && !TextUtils.isEmpty(zipVersion) && !TextUtils.equals(fileVersion, zipVersion)) {
            need_clean = true;
        }
        if (need_clean) {
            ShellUtils.execCmd("rm -rf " + whlsDir, false);
            if (whlsDir.exists() && whlsDir.isDirectory()) {
                FileUtils.delete(whlsDir);
            }
        }
    }

    /**
     * Returns success at once when rootDir/whls already exists. Otherwise it copies libpywhls.so
     * into cache2.dat and unpacks that into rootDir; the archive's whls/ prefix makes the files
     * land in rootDir/whls.
     */
    private Result installWhls() {
        Result result = new Result();
        File whlsDir = new File(getWhlsDir());
        if (whlsDir.exists() && whlsDir.isDirectory()) {
            result.set(0, "");
            return result;
        }
        String cacheDat = PathUtils.getInternalAppCachePath() + "/cache2.dat";
        ApplicationInfo applicationInfo = Utils.getApp().getApplicationInfo();
        File libFile = new File(applicationInfo.nativeLibraryDir, "libpywhls.so");
        try {
            // When the archive is not in nativeLibraryDir, the files beside the installed APK are
            // searched for one whose name contains the ABI marker. That file is unpacked, and its
            // libpywhls.so for the ABI folder is copied out.
            if (!libFile.exists()) {
                File apkDir = new File(applicationInfo.sourceDir).getParentFile();
                File[] files = apkDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile() && file.getName().contains(AbiConfig.getFileMarker())) {
                        String extractDir = PathUtils.getInternalAppCachePath();
                        ZipUtils.unzipFile(file.getAbsolutePath(), extractDir);
                        // Error code 32 marks a failed copy from the unpacked sibling file, while
                        // 31 below marks a failed copy straight from nativeLibraryDir.
                        if (!FileUtils.copy(extractDir + "/lib/" + AbiConfig.getAbiFolder() + "/libpywhls.so", cacheDat)) {
                            result.set(32, "Install whls failed.");
                            return result;
                        }
                        break;
                    }
                }
            } else {
                if (!FileUtils.copy(libFile.getAbsolutePath(), cacheDat)) {
                    result.set(31, "Install whls failed.");
                    return result;
                }
            }
            ZipUtils.unzipFile(cacheDat, rootDir);
            result.set(0, "");
        } catch (Exception e) {
            // Any exception from copying or unpacking is turned into code -21, with the
            // exception's message as the text.
            result.set(-21, e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Treats an existing rootDir as already installed. Otherwise it fills cache.dat from
     * libpyroot3.so, either from nativeLibraryDir or from the matching file beside the APK, and
     * unpacks it into the files directory.
     */
    private Result installPyroot() {
        Result result = new Result();
        File runtimeDir = new File(rootDir);
        if (runtimeDir.exists() && runtimeDir.isDirectory()) {
            result.set(0, "");
            return result;
        }

        // Uses a different cache name from cache2.dat in installWhls, so the two archives never
        // overwrite each other.
        String cacheDat = PathUtils.getInternalAppCachePath() + "/cache.dat";
        ApplicationInfo applicationInfo = Utils.getApp().getApplicationInfo();
        File libFile = new File(applicationInfo.nativeLibraryDir, "libpyroot3.so");
        try {
            if (!libFile.exists()) {
                File apkDir = new File(applicationInfo.sourceDir).getParentFile();
                File[] files = apkDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile() && file.getName().contains(AbiConfig.getFileMarker())) {
                        String extractDir = PathUtils.getInternalAppCachePath();
                        ZipUtils.unzipFile(file.getAbsolutePath(), extractDir);
                        if (!FileUtils.copy(extractDir + "/lib/" + AbiConfig.getAbiFolder() + "/libpyroot3.so", cacheDat)) {
                            result.set(22, "Install compile env failed.");
                            return result;
                        }
                        break;
                    }
                }
            } else {
                if (!FileUtils.copy(libFile.getAbsolutePath(), cacheDat)) {
                    result.set(21, "Install compile env failed.");
                    return result;
                }
            }
            // Unpacking into the files directory, not into rootDir, is what places the archive's
            // PYROOT3 folder at rootDir.
            ZipUtils.unzipFile(cacheDat, PathUtils.getInternalAppFilesPath());
            result.set(0, "");
        } catch (Exception e) {
            result.set(-21, e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The environment the interpreter runs with, in the compile step and in the console alike.
     */
    public List<String> getEnvironment() {
        // PATH is inherited from the app process. PYTHONHOME sets rootDir as the interpreter's
        // prefix, and LD_LIBRARY_PATH points at rootDir/lib so that the relinked crypto, ssl and
        // sqlite libraries can be found.
        String env = System.getenv("PATH");
        List<String> envirinments = new ArrayList<>();
        envirinments.add("TEMP=" + PathUtils.getInternalAppCachePath());
        envirinments.add("PATH=" + env);
        envirinments.add("PYTHONHOME=" + getRootDir());
        envirinments.add("LD_LIBRARY_PATH=" + getLibDir());
        return envirinments;
    }

    public String getPythonLibPath() {
        // The interpreter ships as a native library, and linkNativeLibs makes bin/python3 point at
        // this path.
        return Utils.getApp().getApplicationInfo().nativeLibraryDir + "/libpython3.so";
    }

    public String getPythonBinPath() {
        return rootDir + "/bin/python3";
    }

    public String getLibDir() {
        return rootDir + "/lib";
    }

    public String getBinDir() {
        return rootDir + "/bin";
    }

    public String getWhlsDir() {
        return rootDir + "/whls";
    }

    public String getRootDir() {
        return rootDir;
    }

    /**
     * Lazy creation: the first call builds the instance, which also starts the worker thread.
     */
    public static PythonRunner getInstance() {
        if (instance == null)
            instance = new PythonRunner();
        return instance;
    }

    /**
     * Returns immediately; the run waits behind any tasks already queued on the worker thread.
     */
    public void runScriptAsync(String code, Callback callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                runScript(code, callback);
            }
        });
    }

    public void setupAsync(Callback callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                setupEnvironment(callback);
            }
        });
    }

    public boolean isInstalled() {
        // Checks only that rootDir exists, with no version check, so this returns true even before
        // the wheels are installed or the links are made.
        File runtimeDir = new File(rootDir);
        return runtimeDir.exists() && runtimeDir.isDirectory();
    }
}
