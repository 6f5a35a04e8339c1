// Stand-in for the PdfViewPager library (not served by any registry): a ViewPager that shows
// the pages of a PDF, one per item of its adapter (see adapter.PDFPagerAdapter).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Lacks the library's (Context, String pdfPath) constructor that sets up its own adapter.
 */
public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
