/*
 * Hosts MarkDataSubmitFragment inside the BlankActivity shell, with the toolbar titled from
 * mm_reading_submit. It inflates menu_model and relabels its first item as submit. Choosing
 * menu_model_item1 only shows a submit toast, and the event is still passed to the superclass.
 */
package com.obrilix.homeandschoolteacher.mark;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class MarkDataSubmitActivity extends BlankActivity {
    MarkDataSubmitFragment markDataSubmitFragment ;

    @Override
    protected Fragment getContentFragment() {
        // The created fragment is also kept in markDataSubmitFragment so the activity can reach it
        // later.
        markDataSubmitFragment =new MarkDataSubmitFragment();
        return markDataSubmitFragment;
    }

    @Override
    protected String getToolBarTitle() {
        return getResources().getString(R.string.mm_reading_submit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_model_item1:
                showToast(getText(R.string.submit).toString());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_model, menu);
        // The first item of menu_model gets its title replaced with the submit text.
        menu.getItem(0).setTitle(getText(R.string.submit));
        return super.onCreateOptionsMenu(menu);
    }
}
