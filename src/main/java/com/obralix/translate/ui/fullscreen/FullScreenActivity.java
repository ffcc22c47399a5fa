package com.obralix.translate.ui.fullscreen;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obralix.translate.pro.R;

/**
 * Shows the text passed under the "TEXT" extra over the whole screen.
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        TextView textView = findViewById(R.id.tv_full_text);
        textView.setText(getIntent().getStringExtra("TEXT"));
    }
}
