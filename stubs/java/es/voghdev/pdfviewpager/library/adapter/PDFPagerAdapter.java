// Stand-in for the PdfViewPager library (not served by any registry): one ImageView page per page
// of the PDF at the given path, drawn with the platform PdfRenderer where it renders (blank otherwise).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Each pager position gets a white, full-size ImageView labelled with its page number and showing
 * renderPage's bitmap when non-null; destroyItem detaches that bitmap and recycles it.
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter {

    public PDFPagerAdapter(Context context, String pdfPath) {
        super(context, pdfPath);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView pageView = new ImageView(context);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setContentDescription("Page " + (position + 1) + " of " + getCount());
        Bitmap bitmap = renderPage(position);
        if (bitmap != null) {
            pageView.setImageBitmap(bitmap);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof ImageView) {
            ImageView pageView = (ImageView) object;
            Drawable drawable = pageView.getDrawable();
            pageView.setImageDrawable(null);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
        }
    }
}
