package com.ixlalin.batter.view.listview.listviewfilter;

import android.text.TextUtils;
import android.util.Log;

import com.obrilix.homeandschoolteacher.HTA;
import com.obrilix.homeandschoolteacher.R;
import com.ixlalin.batter.utils.ChineseToSpell;
import com.ixlalin.batter.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts items by spelling and groups them under one title row per first letter.
 */
public class ConvertData {

    private static final String OTHER = "#";

    /**
     * Returns a new list: items sorted by letter ("#" for names not starting with A-Z, last), each
     * group preceded by a title row (a new cls instance with setTitleType(true) and the letter).
     * index is filled with letter to title-row position. Title rows already in items are dropped.
     */
    public static <T extends IAutoConvertLetter> List<T> convert(List<T> items,
            ListHashMap<String, Integer> index, Class<T> cls) {
        List<T> sorted = new ArrayList<>();
        if (items != null) {
            for (T t : items) {
                if (!t.isTitleType()) {
                    sorted.add(t);
                }
            }
        }
        sortDataByName(sorted);
        List<T> result = new ArrayList<>(sorted.size() + 27);
        String current = null;
        for (T t : sorted) {
            String letter = letterOf(t);
            if (!letter.equals(current)) {
                current = letter;
                try {
                    T title = cls.newInstance();
                    title.setTitleType(true);
                    title.setFirstLetter(letter);
                    index.put(letter, result.size());
                    result.add(title);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalArgumentException("cannot create a title row of " + cls, e);
                }
            }
            result.add(t);
        }
        return result;
    }

    /** Sorts in place by letter ("#" last), then by full spelling. */
    public static <T extends IAutoConvertLetter> void sortDataByName(List<T> items) {
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                String la = letterOf(a);
                String lb = letterOf(b);
                if (!la.equals(lb)) {
                    if (OTHER.equals(la)) {
                        return 1;
                    }
                    if (OTHER.equals(lb)) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                return String.valueOf(a.getFullLetter()).compareToIgnoreCase(String.valueOf(b.getFullLetter()));
            }
        });
    }

    /** The letter a spelling is filed under: its first character upper-cased, "#" when it is empty. */
    public static String firstLetterOf(String fullLetter) {
        return StringUtil.isEmpty(fullLetter) ? OTHER : String.valueOf(fullLetter.charAt(0)).toUpperCase();
    }

    /** Spelling of a user's name; an empty name is spelled from the no-name text. */
    public static String spellName(String name) {
        String fullLetter = ChineseToSpell.getFullSpell(TextUtils.isEmpty(name) ? HTA.getInstance().getString(R.string.no_name) : name);
        Log.d("getFullLetter", "" + fullLetter);
        return fullLetter;
    }

    private static String letterOf(IAutoConvertLetter item) {
        String first = item.getFirstLetter();
        if (first != null && first.length() > 0) {
            char c = Character.toUpperCase(first.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return OTHER;
    }
}
