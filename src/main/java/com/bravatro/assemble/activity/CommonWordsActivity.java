/*
 * Lists the phrases of the common_words string array as tappable rows. A tap sends that phrase
 * back to the opening page under "str" with RESULT_OK, then closes this page.
 */
package com.bravatro.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.bravatro.kiwi.R;

/**
 * The common phrases: the one tapped goes back to the page that opened this one as "str".
 */
public class CommonWordsActivity extends SimpleCoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        LinearLayout rows = findViewById(R.id.ll_rows);
        for (String phrase : getResources().getStringArray(R.array.common_words)) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action, rows, false);
            row.setText(phrase);
            // Each row's listener keeps its own phrase, because the loop variable is a fresh
            // effectively final value on each pass.
            row.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("str", phrase));
                finish();
            });
            rows.addView(row);
        }
    }
}
