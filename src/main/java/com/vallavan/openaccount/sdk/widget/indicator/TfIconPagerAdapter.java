package com.vallavan.openaccount.sdk.widget.indicator;

/**
 * A pager adapter that also gives the indicator icon of each page.
 */
public interface TfIconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
