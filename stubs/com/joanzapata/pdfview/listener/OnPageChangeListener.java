// Stand-in for android-pdfview OnPageChangeListener (pages count from 1).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
