/*
 * Adapter that fills a list view with one row per VideoItem, showing the item's name and a square
 * thumbnail loaded by Glide. The constructor fixes a window extent once, based on the orientation
 * at that moment. Each getView call derives the thumbnail side from that extent, minus a 50 dip
 * bottom margin and the status bar height. Rows are recycled through a ViewHolder kept in the view
 * tag. updateList swaps in a new list and triggers a redraw.
 */
package com.brivenia.appypie.exoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.CallbackResponse;
import com.brivenia.appypie.utils.DimensionGiftCard;
import com.brivenia.appypie.utils.Utils;
import com.brivenia.appypie.utils.VideoItem;

import java.util.List;
import java.util.Map;

public class AudioAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<VideoItem> list;
    private CallbackResponse<Map<String, String>> callbackResponse;
    /**
     * Set only in the constructor, so it keeps the value from the orientation at construction
     * time.
     */
    private int heightWindow;

    public AudioAdapter(final Context context, List<VideoItem> list) {
        this.context = context;
        this.list = list;
        // In landscape the width helper is used instead of the height helper.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            heightWindow = DimensionGiftCard.getWidth(context,0);
        }else {
            heightWindow = DimensionGiftCard.getHieght(context,0);
        }
        System.out.println("jordan heightWindow::" + heightWindow);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids refer to the list that is current when the id is
        // read.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag. A new row gets one stored
            // in the tag so the next recycle can find it.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.video_row, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.tv_title.setText(list.get(position).getVideoName());
            int statusBarHeight = Utils.getStatusBarHeight(context);

            float marginBottom = 50; // dip
            Resources r = context.getResources();
            float pxMarginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottom, r.getDisplayMetrics());

            // Example: heightWindow 1920, density 3 (150 px margin), status bar 72 gives 1698.
            // Then 1698*120/670 = 304, and 304*8/10 = 243 px.
            int currentHeight = heightWindow -((int)pxMarginBottom)-statusBarHeight;

            // Thumbnail side: 120/670 of the usable height, scaled to 80%
            int imageHiegh = (currentHeight * 120)/670;
            // Integer division truncates at each of the two steps.
            imageHiegh = (imageHiegh * 8)/10;

            System.out.println("jordan imageHiegh:::"+imageHiegh);

            RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(imageHiegh,imageHiegh);
            // These margins are raw pixels, not dip.
            relativeParams1.setMargins(5,0,15,0);

            holder.iv_video.setLayoutParams(relativeParams1);

            // The error drawable is shown when the image fails to load.
            Glide.with(context.getApplicationContext())
                    .load(list.get(position).getImg())
                    .error(R.drawable.video_default_image)
                    .into(holder.iv_video);

            Log.i("Casey Lane", list.get(position).getImg());
        }
        catch (Exception e)
        {
            Log.e("do ...","video error : "+e);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_title;
        private ImageView iv_video;

        public ViewHolder(View convertView) {
            tv_title = convertView.findViewById(R.id.tv_title);
            iv_video = convertView.findViewById(R.id.iv_video);
        }

    }

    /**
     * Stores the given list reference. notifyDataSetChanged makes the view call getCount and
     * getView again against it.
     */
    public void updateList(List<VideoItem> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
