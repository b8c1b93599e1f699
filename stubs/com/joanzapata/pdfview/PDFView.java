// Stand-in for android-pdfview PDFView: no PDF renderer on the host; it shows the file's name and page, and reports the page and the page count read from the file.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws no pages, unlike the library's renderer. load() only sets the text to the file name and a
 * page over a count, found by matching page objects in at most the first 32 MB of the file. It
 * then reports that page once to the listener.
 */
public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public void load() {
            int count = countPages(file);
            if (count == 0) {
                setText("无法打开文件");
                return;
            }
            int page = Math.max(1, Math.min(defaultPage, count));
            setText(file.getName() + "  " + page + "/" + count);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, count);
            }
        }
    }

    private static int countPages(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) Math.min(file.length(), 32L * 1024 * 1024)];
            int n = 0;
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            Matcher m = PAGE.matcher(new String(data, 0, n, "ISO-8859-1"));
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }
}
