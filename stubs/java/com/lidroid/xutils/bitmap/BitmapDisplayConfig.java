// Small stand-in for xUtils 2 (com.lidroid.xutils): display settings of a bitmap load (none are used).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
