/*
 * Feeds a list of video items to a list view, one row per item with a title and a square thumbnail
 * loaded through Glide. The constructor reads a window dimension once, chosen by orientation.
 * getView subtracts a toolbar allowance and the status bar from it and sizes the thumbnail from
 * what remains. Rows are reused through a ViewHolder kept in each view's tag, and updateList swaps
 * in a new list and triggers a redraw.
 */
package com.brivenia.appypie.exoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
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


public class VideoAdapter extends BaseAdapter
{
	private Context context;
	private List<VideoItem> list;
	private LayoutInflater layoutInflater;
	private CallbackResponse<Map<String, String>> callbackResponse;
    /**
     * Set only in the constructor, so a rotation that keeps this adapter keeps the old value.
     */
    private int heightWindow;


	public VideoAdapter(Context context, List<VideoItem> list)
	{
		this.context = context;
		this.list = list;

		if(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
			heightWindow= DimensionGiftCard.getWidth(context,0);

			}else{
			heightWindow= DimensionGiftCard.getHieght(context, 0);

		}
				System.out.println("jordan heightWindow::"+heightWindow);

		layoutInflater=LayoutInflater.from(context);
		callbackResponse=callbackResponse;

	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across updateList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View row=convertView;
		// Any exception is logged and the row is still returned, which is null if inflation itself
		// failed.
		try {

			ViewHolder holder = null;
			if (null == convertView) {
				row = layoutInflater.inflate(R.layout.video_row, parent, false);
				holder = new ViewHolder(row);
				row.setTag(holder);


			} else {
				holder = (ViewHolder) row.getTag();
			}

			holder.tv_title.setText(list.get(position).getVideoName());

			int k = 120;
			int kk = 670;
			int m = 8;
			int mm = 10;

			int paadingIncludedInToolBar = (int) (50 * context.getResources().getDisplayMetrics().density);



			int statusBarHeightValue= Utils.getStatusBarHeight(context);
			int heightValueVideo = heightWindow -(paadingIncludedInToolBar)-statusBarHeightValue;
				// thumbnail side: 120/670 of the usable height, scaled to 80%
				int imageHiegh = heightValueVideo * k / kk * m / mm;
				System.out.println("jordan imageHiegh:::"+imageHiegh);

				RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(imageHiegh, imageHiegh);

			parms1.setMargins(5, 0, 15, 0);

			holder.iv_video.setLayoutParams(parms1);
			// The application context ties the load to the app lifecycle, and the default image
			// shows if loading fails.
			Glide.with(context.getApplicationContext()).load(list.get(position).getImg())
					.error(R.drawable.video_default_image).into(holder.iv_video);
			Log.i("Sam Porter",list.get(position).getImg());
		}catch (Exception e)
		{
			Log.e("do ...","video error : "+e);
		}
		return row;
	}

	public void updateList(List<VideoItem> list)
	{
		this.list=list;
		// Only the reference is replaced, so later changes to the caller's list show up here.
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		private TextView tv_title;
		private ImageView iv_video;
		public ViewHolder(View row)
		{
			tv_title = row.findViewById(R.id.tv_title);
			iv_video = row.findViewById(R.id.iv_video);
		}
	}
}
