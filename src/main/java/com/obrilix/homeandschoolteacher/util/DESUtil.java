/*
 * Encrypts and decrypts strings with one lazily built DESEncrypt. Both calls run init first and
 * return null when any exception is thrown.
 */
package com.obrilix.homeandschoolteacher.util;

/**
 * Des加密工具类
 */
public class DESUtil {

    /**
     * Created on the first init call and then reused; it stays null if construction threw, and the
     * next init call tries again.
     */
    private static DESEncrypt des = null;

    public static String fadeInDES(String desStr) {
        try {
            init();
            String result = des.encrypt(desStr);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String fadeOutDES(String undesStr) {
        try {
            init();
            String result = des.decrypt(undesStr);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void init() {
        if (des == null) {
            try {
                des = new DESEncrypt("DES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
