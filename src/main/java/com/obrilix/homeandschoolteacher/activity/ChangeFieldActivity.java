/*
 * Edits a single text value that the caller passes in, and hands the edited value back as the
 * activity result. initView fills the edit box from the "key_field" extra and sets the label's
 * hint from "key_hint", and the toolbar title comes from the "KEY_TITLE" extra. Choosing the menu
 * item returns the text under "key__new_field" with RESULT_OK, unless the box is empty.
 */
package com.obrilix.homeandschoolteacher.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.UseChidViewActivity;
import com.ixlalin.batter.ioc.annotation.ViewInject;

/**
 * @ClassName: ChangeFieldActivity
 * @Description: 修改资料界面
 */
public class ChangeFieldActivity extends UseChidViewActivity {
    @Override
    public int getChildView() {
        return R.layout.change_field_activity;
    }

    @ViewInject(android.R.id.edit)
    private EditText edit;

    @ViewInject(android.R.id.text1)
    private TextView tv;

    @Override
    protected void initView() {
        super.initView();
        String field = getIntent().getStringExtra("key_field");
        String hint = getIntent().getStringExtra("key_hint");
        edit.setText(field);
        tv.setHint(hint);
    }

    @Override
    protected String getToolBarTitle() {
        return getIntent().getStringExtra("KEY_TITLE");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_model, menu);
        // The shared menu resource is reused, and its first item is relabelled as the confirm
        // action.
        menu.getItem(0).setTitle(getText(R.string.confirm));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Empty input only shows a toast and keeps the screen open; returning true marks the
        // selection as handled.
        if (TextUtils.isEmpty(edit.getText().toString())) {
            toast(getString(R.string.input_content));
        } else {
            // The incoming intent is reused, so the result carries the caller's original extras
            // along with the new value.
            Intent intent = getIntent();
            intent.putExtra("key__new_field", edit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
