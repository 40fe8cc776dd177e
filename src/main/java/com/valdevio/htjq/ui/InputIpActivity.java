/*
 * Asks for a server address and stores it in the shared static Constnce.ip before opening
 * MainActivity; this screen does not finish, so it stays on the back stack.
 */
package com.valdevio.htjq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valdevio.htjq.R;
import com.valdevio.htjq.base.Constnce;

public class InputIpActivity extends AppCompatActivity {

    private EditText inputIpET;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ip);
        inputIpET = findViewById(R.id.input_ip_et);

    }

    /**
     * Trimmed input gets a trailing slash, so host:8080 becomes host:8080/; blank or
     * whitespace-only input falls back to the fixed default instead.
     */
    public void commit(View view){
        String ip = inputIpET.getText().toString().trim();
        if(!TextUtils.isEmpty(ip)){
            Constnce.ip = ip+"/";
        }else{
            Constnce.ip = "app.example/server/app/index.html";
        }
        startActivity(new Intent(InputIpActivity.this,MainActivity.class));
    }
}
