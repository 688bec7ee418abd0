package com.cloud.common.entity;

/**
 * An entry of an icon menu.
 */
public interface MenuInter {

    /** True when the entry is not usable yet and shows a "coming soon" picture. */
    boolean showComingSoon();

    /** Text colour as "#RRGGBB", or null for the default. */
    String getTextColor();

    String getName();

    String getIconUrl();
}
