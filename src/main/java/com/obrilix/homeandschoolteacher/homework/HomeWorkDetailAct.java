/*
 * Shows the homework detail screen: it puts a HomeWorkDetailFra under the homework detail title
 * and gives that fragment a copy of the launching intent's extras as its arguments.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.R;
import com.obrilix.homeandschoolteacher.activity.BlankActivity;

public class HomeWorkDetailAct extends BlankActivity
{
    @Override
    protected Fragment getContentFragment ()
    {
        HomeWorkDetailFra fra = new HomeWorkDetailFra ();
        // A new Bundle built from the extras gives the fragment its own argument bundle, separate
        // from the intent.
        Bundle bundle=new Bundle(getIntent().getExtras());
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    protected String getToolBarTitle ()
    {
        return getString (R.string.homework_detail);
    }

}
