// Stand-in for the PdfViewPager library (not served by any registry): the PagerAdapter that owns
// the PDF file. The page count is read from the file itself (PdfPageCounter), or from the platform
// PdfRenderer when it opens the file and reports pages; close() releases the renderer.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;

public class BasePDFPagerAdapter extends PagerAdapter {

    protected final Context context;
    protected final String pdfPath;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int pageCount;

    public BasePDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        this.pdfPath = pdfPath;
        File file = pdfPath != null ? new File(pdfPath) : null;
        if (file != null && file.isFile()) {
            pageCount = PdfPageCounter.countPages(file);
            openRenderer(file);
        }
    }

    private void openRenderer(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int rendererPages = renderer.getPageCount();
            if (rendererPages > 0) {
                pageCount = rendererPages;
            }
        } catch (Throwable e) {
            // No platform rendering (bad file, or native code that is not there): pages stay blank.
            close();
        }
    }

    /**
     * Draws the page on a white bitmap as wide as the screen, or returns null when the platform
     * cannot render it.
     */
    protected Bitmap renderPage(int position) {
        if (renderer == null) {
            return null;
        }
        PdfRenderer.Page page = null;
        try {
            if (position < 0 || position >= renderer.getPageCount()) {
                return null;
            }
            page = renderer.openPage(position);
            if (page.getWidth() <= 0 || page.getHeight() <= 0) {
                return null;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels > 0 ? metrics.widthPixels : page.getWidth();
            int height = Math.max(1, Math.round(page.getHeight() * (width / (float) page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Throwable e) {
            return null;
        } finally {
            if (page != null) {
                try {
                    page.close();
                } catch (Throwable ignored) {
                    // nothing more to release
                }
            }
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Releases the renderer and the file; pages instantiated afterwards stay blank. */
    public void close() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Throwable ignored) {
                // already closed or never really opened
            }
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
            descriptor = null;
        }
    }
}
