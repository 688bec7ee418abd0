/*
 * Builds a two-page homework detail pager: the sign list and the upload page. Both children get
 * this fragment's argument bundle. When the sign list loads, it reports how many students it
 * holds, and the upload page receives that number.
 */
package com.obrilix.homeandschoolteacher.homework;

import android.support.v4.app.Fragment;

import com.obrilix.homeandschoolteacher.ICallBack;
import com.obrilix.homeandschoolteacher.R;
import com.obrilix.teapar.fragment.AbstractViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailFra extends AbstractViewPagerFragment
{
    /**
     * These keys are read from the shared arguments by the child fragments.
     */
    public static final String HOME_WORK_ID = "HOME_WORK_ID";
    public static final String LV_TITLE_LEFT = "LV_TITLE_LEFT";
    public static final String SUB_COLOR = "SUB_COLOR";






    @Override protected List<Fragment> getChildFragments ()
    {
        List<Fragment> fragments = new ArrayList<> ();
        // The first fragment added is the first page, so this order must match the order of the
        // titles array.
        HomeWorkDlSignFragment parentsSignFragment = new HomeWorkDlSignFragment ();
        // Both children are given the same argument Bundle instance, not separate copies.
        parentsSignFragment.setArguments(getArguments());
        fragments.add(parentsSignFragment);
        final HomeWorkDlUploadSignFra uploadFra = new HomeWorkDlUploadSignFra();
        uploadFra.setArguments(getArguments());
        // When the sign list first gets its data, it passes its row count here, which is forwarded
        // to the upload fragment.
        parentsSignFragment.setOnGetData(new ICallBack<Integer>() {
            @Override
            public void callBack(Integer integer) {
                uploadFra.upadateClassPersons(integer);
            }
        });


        fragments.add(uploadFra);

        return fragments;
    }

    @Override  protected String[] getTitles ()
    {
        return getResources ().getStringArray (R.array.homework_detail_title);
    }


}
