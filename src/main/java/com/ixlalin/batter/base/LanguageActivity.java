/*
 * Language screen: a single-choice list of the supported languages, checked from the stored "isCN"
 * flag. Tapping a row stores whether it is Chinese, sets RESULT_OK and finishes; the toolbar's up
 * arrow goes through onBackPressed, leaving the default RESULT_CANCELED.
 */
package com.ixlalin.batter.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;

/**
 * Lets the user pick Chinese or English. The choice is stored as "isCN" and the screen returns
 * RESULT_OK, so the caller can restart to apply it; Back returns RESULT_CANCELED.
 */
public class LanguageActivity extends BatterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.switch_language);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before getBoolean and commitBoolean below read or write preferences.
        PreferenceUtil.init(this);
        ListView list = (ListView) findViewById(R.id.language_list);
        // Index 0 of all_support_language is Chinese, every other entry English.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.all_support_language)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With nothing stored, the default true checks Chinese, row 0.
        list.setItemChecked(PreferenceUtil.getBoolean("isCN", true) ? 0 : 1, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before finish, so the caller reads the new value when it handles
                // RESULT_OK.
                PreferenceUtil.commitBoolean("isCN", position == 0);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
