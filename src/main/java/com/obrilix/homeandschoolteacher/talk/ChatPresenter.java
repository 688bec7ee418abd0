/*
 * Loads the static emoji set for a chat view. Drawable ids are looked up by name from one string
 * array, and the descriptions come from a second array.
 */
package com.obrilix.homeandschoolteacher.talk;

import android.content.Context;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;

public class ChatPresenter {
    IChatView chatView;
    Context ctx;
    public ChatPresenter(IChatView chatView,Context ctx){
        this.chatView = chatView;
        this.ctx = ctx;
        initEmotions();
    }
    public void initEmotions() {
        String[] resStr = ctx.getResources().getStringArray(R.array.classical_static_emoji);
        mStaticEmotionsResIds = new int[resStr.length];
        String packagename = HTA.getInstance().getPackageName();
        for (int i = 0; i < mStaticEmotionsResIds.length; i++) {
            // getIdentifier returns 0 when no drawable has that name, so that slot holds 0.
            mStaticEmotionsResIds[i] = ctx.getResources().getIdentifier(resStr[i], "drawable", packagename);
        }
        mStaticEmotionDescs = ctx.getResources().getStringArray(R.array.classical_emoji_desc);
    }
    public String[] mStaticEmotionDescs;
    public int[] mStaticEmotionsResIds;
    public int[] getmStaticEmotionsResIds(){
        return mStaticEmotionsResIds;
    }
    public int getExtPageCount() {//所有的拓展view的页数
        return 1;
    }

    public String[] getmStaticEmotionDescs(){
        return mStaticEmotionDescs;
    }
    public int getEmoPagerCount(){
        // Each page holds 21 emoji and the division truncates: 42 icons give 2 pages, and 50 icons
        // also give 2.
        return mStaticEmotionsResIds.length / 21;
    }



}
