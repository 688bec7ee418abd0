package com.obrilix.homeandschoolteacher.util.checkimg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for the current upload: their bitmaps, their paths and how many are taken.
 */
public class Bimp {
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> drr = new ArrayList<String>();
    public static int max = 0;
}
