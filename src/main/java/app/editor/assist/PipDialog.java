/*
 * Shows a dialog that builds a python -m command for the caller. Type 1 installs a package with
 * pip, type 2 uninstalls one without asking, and type 3 runs any module command. The tip line
 * holds the whole command, rebuilt from the prefix and the input on each edit, and confirming
 * passes exactly that text to the callback before closing. Any type other than 1 to 3 leaves the
 * layout's default texts and never updates the tip.
 */
package app.editor.assist;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melsanix.coding.py.R;

public class PipDialog {
    private static volatile PipDialog instance;

    public static PipDialog getInstance() {
        if (instance == null) {
            synchronized (PipDialog.class) {
                if (instance == null) {
                    instance = new PipDialog();
                }
            }
        }
        return instance;
    }

    private PipDialog () {

    }

    public void showInstall(Context context, CommandCallback callback) {
        showDialog(context, 1, callback);
    }

    public void showUninstall(Context context, CommandCallback callback) {
        showDialog(context, 2, callback);
    }

    public void showCustomCommand(Context context, CommandCallback callback) {
        showDialog(context, 3, callback);
    }

    public void showDialog(final Context context, final int type, final CommandCallback callback) {
        View inflate = View.inflate(context, R.layout.dialog_pip, null);
        final TextView titleView = inflate.findViewById(R.id.text_custom_title);
        final TextView tipView = inflate.findViewById(R.id.text_command_tip);
        final EditText inputView = inflate.findViewById(R.id.edit_input);

        // Each starting tip ends with a space, so confirming with empty input sends, for example,
        // "python -m pip install ".
        if (type == 1) {
            titleView.setText(R.string.pip_install_name);
            tipView.setText("python -m pip install ");
            inputView.setHint(R.string.pip_hint_module_name);
        } else if (type == 2) {
            titleView.setText(R.string.pip_uninstall_name);
            tipView.setText("python -m pip uninstall -y ");
            inputView.setHint(R.string.pip_hint_module_name);
        } else if (type == 3) {
            titleView.setText(R.string.pip_custom_command);
            tipView.setText("python -m ");
            inputView.setHint(R.string.pip_hint_custom_command);
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (type == 1) {
                    // This is a substring match, so "numpy" and "numpy-stubs" both get --no-index,
                    // which tells pip not to use the package index.
                    if (s.toString().contains("numpy") || s.toString().contains("lxml") || s.toString().contains("lz4")) {
                        tipView.setText("python -m pip install --no-index " + s);
                    } else {
                        tipView.setText("python -m pip install " + s);
                    }
                } else if (type == 2) {
                    tipView.setText("python -m pip uninstall -y " + s);
                } else if (type == 3) {
                    tipView.setText("python -m " + s);
                }
            }
        });
        SweetAlertDialog dialog = new SweetAlertDialog(context, 6);
        dialog.setCustomView(inflate);
        dialog.setCancelText("Cancel");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // With a null callback, confirming only closes the dialog.
                if (callback != null) {
                    callback.onCommandConfirmed(tipView.getText().toString());
                }
                sDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    public interface CommandCallback {
        void onCommandConfirmed(String command);
    }
}
