/*
 * Builds and shows a modal login dialog from plain views, and reports the chosen age status and
 * the typed name through LoginCallback once the name is non-empty.
 */
package com.lanlevio.platfrom.view.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Test login dialog built in code: account field (child 0), adult/minor choice (child 1: adult,
 * minor), login button (child 2).
 */
public class MfLoginDialog {

    public interface LoginCallback {
        /** antiAddictionStatus: 0 adult, 1 minor. */
        void login(int antiAddictionStatus, String access_token);
    }

    public static void showDialog(Activity activity, LoginCallback callback) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, so the spacing looks smaller on denser screens.
        root.setPadding(40, 20, 40, 20);
        EditText account = new EditText(activity);
        account.setHint("请输入账号");
        account.setSingleLine();
        RadioGroup choice = new RadioGroup(activity);
        RadioButton adult = new RadioButton(activity);
        adult.setText("成年");
        RadioButton minor = new RadioButton(activity);
        minor.setText("未成年");
        choice.addView(adult);
        choice.addView(minor);
        // Adult is preselected, so the status is 0 unless minor is picked.
        adult.setChecked(true);
        Button login = new Button(activity);
        login.setText("登录");
        root.addView(account);
        root.addView(choice);
        root.addView(login);
        // Not cancelable: the back key and taps outside do not close it, so only a login click
        // with a name dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("登录").setView(root)
                .setCancelable(false).create();
        login.setOnClickListener(v -> {
            // The name is trimmed first, so a name of only spaces counts as empty: a toast shows
            // and the dialog stays open.
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The callback runs before dismiss, so if it throws, the dialog stays on screen.
            callback.login(minor.isChecked() ? 1 : 0, name);
            dialog.dismiss();
        });
        dialog.show();
    }
}
