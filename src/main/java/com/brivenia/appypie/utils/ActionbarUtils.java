/*
 * Helpers that style an action bar's views: one paints a view with either a remote image loaded by
 * Glide or a parsed CSS-style color string, and the other shows a drawable resource in an icon
 * view.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ActionbarUtils {



	public static void setActionAutoBackgroundColor(Activity activity,String value,View back,View ngvibtnImgHTab) {
		/*
		 * This method basically used to control the action bar background color and background image 
		 */
		String color=null;
		try {
			if (value!=null) {
				if (value.contains("http://") || value.contains("https://")) {
					ImageView imagescroller=(ImageView) back ;
					back.setVisibility(View.VISIBLE);
					Glide.with(activity).load(value).into(imagescroller);
				}else if (value.startsWith("rgba")) {
					// Example: "rgba(255, 0, 128, 0.5)" splits on commas, the first part keeps the
					// text after "(" and the last part the text before ")", giving #ff0080. This
					// branch must come before the rgb one because startsWith("rgb") also matches
					// rgba.
					String[] colorvalue=value.split(",");	
					colorvalue[0]=colorvalue[0].split("\\(")[1];
					colorvalue[3]=colorvalue[3].split("\\)")[0];
					// the alpha part is parsed but not applied to the color
					Integer.toHexString((int) (Float.parseFloat(colorvalue[3]) * 255));
					color="#"+String.format("%02x", Integer.parseInt(colorvalue[0].trim()))+""+String.format("%02x", Integer.parseInt(colorvalue[1].trim()))+""+String.format("%02x", Integer.parseInt(colorvalue[2].trim()));
					back.setBackgroundColor(Color.parseColor(color.trim()));
				} else if(value.startsWith("rgb")){
					String[] colorvalue=value.split(",");	
					colorvalue[0]=colorvalue[0].split("\\(")[1];
					colorvalue[2]=colorvalue[2].split("\\)")[0];
					color="#"+String.format("%02x", Integer.parseInt(colorvalue[0].trim()))+""+String.format("%02x", Integer.parseInt(colorvalue[1].trim()))+""+String.format("%02x", Integer.parseInt(colorvalue[2].trim()));
					back.setBackgroundColor(Color.parseColor(color.trim()));
				}else{
					// Anything else goes straight to Color.parseColor, e.g. "#3366cc"; an
					// unparsable string throws and the view keeps its old background.
					back.setBackgroundColor(Color.parseColor(value));
				}
			} else {
				// A null value falls back to a light grey background.
				back.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dddddd")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * This method used to show the icon in action bar
	 */
	public static void setIconInActionBar(ImageView iconView,int drawableId) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(drawableId);
		
	}
	
}
