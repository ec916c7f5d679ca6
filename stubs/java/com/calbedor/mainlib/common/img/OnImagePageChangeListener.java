// Stand-in for the host's picture viewer paging callback (the pager's events, with the page count).
package com.calbedor.mainlib.common.img;

public interface OnImagePageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position, int size);

    void onPageScrollStateChanged(int state);
}
