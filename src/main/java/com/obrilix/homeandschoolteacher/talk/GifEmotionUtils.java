package com.obrilix.homeandschoolteacher.talk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the emoticon codes of a text ("[smile]", the descriptions of the emoticon pages) as
 * their pictures.
 */
public class GifEmotionUtils {
    private Context context;
    private int[] resIds;
    private String[] descs;
    private int defaultDrawable;

    /**
     * resIds and descs run in parallel; a code whose picture is missing (id 0) shows
     * defaultDrawable.
     */
    public GifEmotionUtils(Context context, int[] resIds, String[] descs, int defaultDrawable) {
        this.context = context;
        this.resIds = resIds;
        this.descs = descs;
        this.defaultDrawable = defaultDrawable;
    }

    /**
     * Sets text on textView, with the emoticon codes drawn as pictures when withEmotions is
     * true. With a handler the text is set through it (from another thread). An EditText keeps
     * its cursor.
     */
    public void setSpannableText(final TextView textView, String text, Handler handler, boolean withEmotions) {
        final SpannableString ss = new SpannableString(text == null ? "" : text);
        if (withEmotions && text != null) {
            int size = (int) (textView.getTextSize() * 1.3f);
            for (int i = 0; i < descs.length && i < resIds.length; i++) {
                String desc = descs[i];
                if (desc == null || desc.length() == 0 || "[DEL]".equals(desc)) {
                    continue;
                }
                int start = text.indexOf(desc);
                while (start >= 0) {
                    Drawable d = context.getResources().getDrawable(resIds[i] != 0 ? resIds[i] : defaultDrawable);
                    d.setBounds(0, 0, size, size);
                    ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, start + desc.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = text.indexOf(desc, start + desc.length());
                }
            }
        }
        Runnable set = new Runnable() {
            @Override
            public void run() {
                int selection = textView.getSelectionStart();
                textView.setText(ss);
                if (textView instanceof EditText && selection >= 0) {
                    ((EditText) textView).setSelection(Math.min(selection, ss.length()));
                }
            }
        };
        if (handler != null) {
            handler.post(set);
        } else {
            set.run();
        }
    }
}
