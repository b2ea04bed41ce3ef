/*
 * Saves the editor text as a Python file in the shared Downloads folder, under a CodingPython
 * subfolder. The text comes in through setContent on the single instance. showSaveDialog asks for
 * a file name, starting with a generated name plus .py, and shows a live preview of the target
 * location. On confirm it calls saveFile with whatever content is held at that moment. Below
 * Android 10 it writes a File directly; from Android 10 it inserts a MediaStore Downloads entry
 * and writes through that entry's output stream. Write errors are reported in a toast, and the
 * dialog closes whether or not the save worked.
 */
package app.editor.assist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsanix.coding.py.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import util.AbiConfig;
import util.FileUtils;
import util.NameUtils;

public class FileSaver {
    /**
     * volatile, together with the double check in getInstance, keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile FileSaver instance;

    public static FileSaver getInstance() {
        if (instance == null) {
            synchronized (FileSaver.class) {
                if (instance == null) {
                    instance = new FileSaver();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance, so the next getInstance builds a new one that holds no content.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Read only when the save is confirmed, so setContent can still be called after the dialog
     * opens.
     */
    private String content;

    private FileSaver() {

    }

    public void setContent(String c) {
        content = c;
    }

    public void showSaveDialog(final Context context) {
        View inflate = View.inflate(context, R.layout.dialog_save, null);
        final TextView saveLocalView = inflate.findViewById(R.id.text_save_local);
        final EditText fileNameEdit = inflate.findViewById(R.id.edit_file_name);
        fileNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The preview is rebuilt on every edit from the public Downloads directory, the
                // folder name and the typed name.
                String internalUri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getPath() + "/" + getFolderName() +
                        "/" + s.toString();
                // When AbiConfig reports internal storage, a fixed display path replaces the full
                // path in the preview.
                if (AbiConfig.isInternalStorage()) {
                    internalUri = "内部存储/下载目录/" + s;
                }
                String saveTip = context.getString(R.string.save_at_tip, internalUri);
                saveLocalView.setText(saveTip);
            }
        });
        // Set after the watcher is attached, so the preview also shows for the generated name.
        fileNameEdit.setText(NameUtils.generateName() + ".py");
        fileNameEdit.requestFocus();
        SweetAlertDialog dialog = new SweetAlertDialog(context, 6);
        dialog.setCustomView(inflate);
        dialog.setCancelText("Cancel");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                String fileName = fileNameEdit.getText().toString();

                saveFile(sDialog.getContext(), fileName, content);
                sDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    private static String folderName = "CodingPython";

    static String getFolderName() {
        return folderName;
    }

    /**
     * Returns true only after the content is written. A missing resolver or a failed insert
     * returns false without a toast; write errors show a toast.
     */
    private boolean saveFile(final Context context, String fileName, String content) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists()) {
                // mkdir makes one level only, so Downloads and the subfolder are created in two
                // separate steps.
                dir.mkdir();
            }
            File tempDir = new File(dir, folderName);
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }

            File tempFile = new File(tempDir, fileName);
            String filePath = tempFile.getAbsolutePath();
            try {
                FileUtils.writeText(filePath, content);
                Toast.makeText(context, R.string.has_saved, Toast.LENGTH_LONG).show();
                return true;
            } catch (IOException e) {
                Toast.makeText(context, context.getString(R.string.save_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            ContentResolver resolver;
            ContentValues values = new ContentValues();
            // 文件名
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // 类型
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/x-python");
            // 路径
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + folderName);
            // 对于下列情况需要返回false
            // 1. resolver为null
            if ((resolver = context.getContentResolver()) == null) {
                return false;
            }
            // 2. 插入值uri为null
            Uri insertUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                return false;
            }
            // 3. 文件数据转换byte[]时发生异常
            // Inserting again with an existing name lets the MediaStore pick the final display
            // name. The stream is closed before the success toast, and by the try when writing
            // fails.
            try (OutputStream os = resolver.openOutputStream(insertUri)) {
                // getBytes encodes with the platform default charset.
                os.write(content.getBytes());
                os.flush();
                os.close();
                Toast.makeText(context, R.string.has_saved, Toast.LENGTH_LONG).show();
                return true;
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.save_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();

                return false;
            }
        }

    }
}
