/*
 * Shows a long toast from a text or a string resource, using HTA.getInstance() as the Context so
 * callers need none of their own.
 */
package com.obrilix.homeandschoolteacher.util;

import android.widget.Toast;

import com.obrilix.homeandschoolteacher.HTA;

public class MT {
    public static void show(String msg){
        Toast.makeText(HTA.getInstance(),msg,Toast.LENGTH_LONG).show();
    }
    public static void show(int resMsg){
        Toast.makeText(HTA.getInstance(),HTA.getInstance().getString(resMsg),Toast.LENGTH_LONG).show();
    }
}
