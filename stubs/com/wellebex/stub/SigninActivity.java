/* Stand-in for the sign-in service (see README): whoever is typed is signed in. */
package com.wellebex.stub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wellebex.cqfybjy.manager.UserManager;

public class SigninActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText user = new EditText(this);
        user.setHint("用户名");
        Button signin = new Button(this);
        signin.setText("登录");
        signin.setOnClickListener(v -> {
            if (user.getText().length() > 0) {
                UserManager.signin(this, user.getText().toString().trim());
                finish();
            }
        });
        layout.addView(user);
        layout.addView(signin);
        setContentView(layout);
    }
}
