/*
 * Shows a full-screen, swipeable pager of images whose URLs, captions, like counts and comment
 * counts arrive as delimited strings in the launching intent's extras. onCreate splits those
 * strings into parallel arrays indexed by page and hands the URL array to TouchImageAdapter, which
 * inflates one page per index, loads it with Glide and fills its caption and counter views. When
 * the photoShare extra is "On", an options icon opens an action sheet. Share sends the current
 * page's URL as text. Save checks storage permission, requesting it when needed, then downloads
 * the current URL with FileDownloader into an app folder on external storage.
 */
package com.brivenia.appypie.imageviewer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.PermissionManager;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.FileDownloader;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryActivity extends AppCompactView implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * The pager's current item is the index used by share and save to pick the URL from imageUrls.
     */
    private ExtendedViewPager gallery;
    /**
     * Reassigned to the image view of each page as it is inflated; the Glide listener in
     * instantiateItem reads this field, not a page-local variable.
     */
    TouchImageView imgViw;
    /**
     * position arrives as a string and is parsed into positionValue; bigImageUrls holds every URL
     * joined by commas.
     */
    private String position,bigImageUrls,photoShare;
    /**
     * These arrays run parallel to imageUrls by page index; a page index past an array's length
     * means that page has no such data.
     */
    private String[] imageUrls,picTextArray,picTextlikesArray,picTextcommentsArray;
    private String picTexts,piclikesTexts,piccommentsTexts,currentImageUrl;
    private int positionValue;
    /**
     * Request code that onRequestPermissionsResult compares to tell the storage request apart from
     * others.
     */
    private static final int PERMISSION_STORAGE = 1410;
    PermissionManager manager;

    /**
     * Action sheet labels, refreshed by getLanguageText each time the sheet opens.
     */
    private String SaveText;
    private String ShareText;
    private String CancelText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        setLayoutView(R.layout.activity_image_gallery);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The extras must be present: a missing bundle, a position that does not parse as an
        // integer, or a null bigImageUrls fails before the pager is built.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getString("position");
        positionValue = Integer.parseInt(position);
        bigImageUrls = bundle.getString("bigImageUrls");
        piclikesTexts = bundle.getString("piclikes");
        piccommentsTexts = bundle.getString("piccomments");
        try{
            photoShare = bundle.getString("photoShare");
            picTexts = bundle.getString("pictext");
            if(picTexts!=null&&picTexts.length()>0){
                // Captions are separated by a run of eight hyphens, so "a--------b" yields ["a",
                // "b"]; any exception in this block is swallowed, leaving photoShare or the
                // captions null.
                picTextArray = picTexts.split("--------");
            }
        }catch (Exception e){}
        if(piclikesTexts!=null&&piclikesTexts.length()>0){
            // Counts are comma separated, one per page; "0,1,5" renders as "Like", "1 Like" and "5
            // Likes" on pages 0, 1 and 2.
            picTextlikesArray = piclikesTexts.split(",");
        }
        if(piccommentsTexts!=null&&piccommentsTexts.length()>0){
            picTextcommentsArray = piccommentsTexts.split(",");
        }


        // Splitting on commas means a URL that itself contains a comma would become two pages.
        imageUrls = bigImageUrls.split(",");
        for(int i=0;i<imageUrls.length;i++){
            Log.i("ImageGalleryActivity",i+"-"+imageUrls[i]);
        }
        // An int extra "imagePosition" takes precedence; without it the page opens at the parsed
        // position string.
        int imagePosition = bundle.getInt("imagePosition", positionValue);
        gallery = findViewById(R.id.pager);
        // The adapter receives the same array that share and save index, so pager positions map
        // straight onto URLs.
        gallery.setAdapter(new TouchImageAdapter(imageUrls));
        gallery.setCurrentItem(imagePosition);
        configActionBar();


    }


    private void configActionBar(){
        System.out.println("photoShare value==" + photoShare);
        // photoShare must be non-null here, so a missing extra throws; the options icon appears
        // only for "On", compared ignoring case.
        if(photoShare.equalsIgnoreCase("On")){
            setIcon2(R.drawable.optionmenu);
            setIcon2Description("Options");
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        Bundle bundle = getIntent().getExtras();
        this.setTitle(bundle.getString("picsTitle"));
    }

    /**
     * The first action bar icon behaves like the back button, including the reverse transition.
     */
    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }

    @Override
    public void setIcon2OnClick() {
        super.setIcon2OnClick();
        // The second icon exists only when sharing is on, so the sheet is reachable only in that
        // case.
        showActionSheet();
    }


    /**
     * optString yields an empty string for a missing key; on JSONException the labels keep their
     * previous values, which are null on the first call.
     */
    private void getLanguageText(){
        try {
            JSONObject Jobj = StaticData.jsonObject.getJSONObject("languageSetting");
            SaveText = Jobj.optString("common_save");
            ShareText = Jobj.optString("common_share");
            CancelText = Jobj.optString("common_cancel");
        }catch (JSONException e){e.printStackTrace();

        }
    }



    /**
     * Builds a fresh dialog on each call; every button dismisses it before acting, so the save or
     * share step runs with the sheet already closed.
     */
    private void showActionSheet(){
        getLanguageText();
        final Dialog myDialog = new Dialog(ImageGalleryActivity.this, R.style.Theme_Transparent);
        myDialog.setContentView(R.layout.image_gallary_actionsheet);
        RelativeLayout rlActionSheet = myDialog.findViewById(R.id.rlActionSheet);
        // When the ad status is APPYJUMPVISIBLE the sheet is raised by a 220 pixel bottom margin;
        // the cast requires the sheet's parent layout to use FrameLayout.LayoutParams.
        if (HomeActivity.AdvtStatus == Ads_req_type.APPYJUMPVISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlActionSheet.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 220);
            rlActionSheet.setLayoutParams(layoutParams);

        }

        TextView saveButton = myDialog.findViewById(R.id.tvButtonExample);
        saveButton.setText(SaveText);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // Saving is routed through the permission check, which saves at once or defers to
                // onRequestPermissionsResult.
                getPermission();

            }
        });

        TextView shareButton = myDialog.findViewById(R.id.shareButtonExample);
        shareButton.setText(ShareText);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                btnShare();
            }
        });

        TextView cancelButton = myDialog.findViewById(R.id.tvCancel);
        cancelButton.setText(CancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Only the URL string of the visible page is shared as plain text, not the image bytes.
     */
    private void btnShare() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_TEXT, "" + imageUrls[gallery.getCurrentItem()]);
        startActivity(Intent.createChooser(i, "Share via"));
    }

    public String getApplicationName() {
        // labelRes is zero when the label is a literal string rather than a resource, and
        // getString then throws.
        int stringId = getApplicationInfo().labelRes;
        return getString(stringId);
    }


    /* Pager adapter showing one zoomable image per page */
    class TouchImageAdapter extends PagerAdapter {

        private String[] images;

        /**
         * Keeps the array reference given by onCreate; getCount is its length.
         */
        public TouchImageAdapter(String[] images) {
            this.images = images;

        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup view, final int position) {
            String url_path = images[position];
            Log.i("Test",url_path);
            LayoutInflater inflater = (LayoutInflater)ImageGalleryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemLayout = inflater.inflate(R.layout.item_gallery_image,view,false);
            imgViw = itemLayout.findViewById(R.id.img);
            final ProgressBar progressBar = itemLayout.findViewById(R.id.progressBar2);
            progressBar.setVisibility(View.VISIBLE);
            // Both callbacks return false, so Glide still applies its default handling; each
            // failed page shows its own alert dialog and hides its spinner.
            Glide.with(ImageGalleryActivity.this).load(url_path)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            Log.e("ERROR",e.toString());
                            StaticData.showAlertDialog(ImageGalleryActivity.this, null, "There is some issue in downloading image", null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Log.i("Test","position " + position +"Image ready "+model);
                            imgViw.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(imgViw);
            imgViw.setImageResource(R.drawable.loading);

            view.addView(itemLayout);

            // Captions, likes and comments are configured only when like counts were supplied, so
            // captions alone never appear without a likes extra.
            if(picTextlikesArray!=null){
                ConfigOtherViews(itemLayout,position);
            }

            return itemLayout;
        }
        /**
         * Fills the counter row and caption for one page, showing each part only when its array
         * has an entry at this index.
         */
        private void ConfigOtherViews(View itemLayout,int position){
            TouchImageView imageview = itemLayout.findViewById(R.id.image);
            RelativeLayout rllikecomment = itemLayout.findViewById(R.id.rllikecomment);
            TextView picTextlikeView = itemLayout.findViewById(R.id.picTextlikeView);
            TextView picTextcommentsView = itemLayout.findViewById(R.id.picTextcommentsView);
            TextView picTxtView = itemLayout.findViewById(R.id.pictext);
            // The length check lets the counts array be shorter than the URL list; later pages
            // simply skip the likes label.
            if(picTextlikesArray!=null&&picTextlikesArray.length>0&&picTextlikesArray.length>position){
                rllikecomment.setVisibility(View.VISIBLE);
                if(picTextlikesArray[position]!=null){
                    // "0" shows the bare label, "1" the singular with the number, and any other
                    // value, including non-numeric text, the plural with the value.
                    if(picTextlikesArray[position].equalsIgnoreCase("0")){
                        picTextlikeView.setText("Like");
                    }else if(picTextlikesArray[position].equalsIgnoreCase("1")){
                        picTextlikeView.setText(picTextlikesArray[position]+" Like");
                    }else{
                        picTextlikeView.setText(picTextlikesArray[position]+" Likes");
                    }
                }else{
                    picTextlikeView.setText("Like");
                }
                picTextlikeView.setMovementMethod(new ScrollingMovementMethod());
            }
            if(picTextcommentsArray!=null&&picTextcommentsArray.length>0&&picTextcommentsArray.length>position){
                rllikecomment.setVisibility(View.VISIBLE);
                if(picTextcommentsArray[position]!=null){
                    if(picTextcommentsArray[position].equalsIgnoreCase("0")){
                        picTextcommentsView.setText("Comment");
                    }else if(picTextcommentsArray[position].equalsIgnoreCase("1")){
                        picTextcommentsView.setText(picTextcommentsArray[position]+" Comment");
                    }else{
                        picTextcommentsView.setText(picTextcommentsArray[position]+" Comments");
                    }

                }else{
                    picTextcommentsView.setText("Comment");
                }
                picTextcommentsView.setMovementMethod(new ScrollingMovementMethod());
            }
            // When no captions were supplied the caption view keeps its layout visibility;
            // otherwise it is hidden for blank or missing entries.
            if(picTextArray!=null){
                if(picTextArray.length>0&&picTextArray.length>position){
                    // trim is applied for the blank test and the log, but the untrimmed caption is
                    // what gets displayed.
                    System.out.println("textValue=="+picTextArray[position].trim());
                    if(!picTextArray[position].trim().equalsIgnoreCase("")){
                        picTxtView.setVisibility(View.VISIBLE);
                        picTxtView.setText(picTextArray[position]);
                        picTxtView.setMovementMethod(new ScrollingMovementMethod());
                    }else{
                        picTxtView.setVisibility(View.GONE);
                    }
                }else {
                    picTxtView.setVisibility(View.GONE);
                }
            }
            // The row stays visible only when both likes and comments cover this page; INVISIBLE
            // hides it but keeps its space in the layout.
            if(picTextcommentsArray!=null&&picTextcommentsArray.length>0&&picTextcommentsArray.length>position&&
                    picTextlikesArray!=null&&picTextlikesArray.length>0&&picTextlikesArray.length>position){
            }else{
                rllikecomment.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem added, since that view was also returned as
            // the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

    }

    /**
     * Both read and write storage permissions must be held to save immediately; otherwise the
     * request is made and saving resumes in onRequestPermissionsResult.
     */
    private void getPermission(){
        manager = new PermissionManager(this);
        if (manager.isPermissionGranted(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            saveImageToMemory();
        }
        else {
            manager.startFunction(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }
    private void saveImageToMemory(){
        final String url_path = imageUrls[gallery.getCurrentItem()];
        // The folder is the app name with spaces removed plus "/Image" under the external storage
        // root, so "My App" gives "<root>/MyApp/Image"; mkdirs also creates the parent folder.
        String rootPath = Environment.getExternalStorageDirectory().getPath()+ "/"+ this.getString(R.string.app_name).replaceAll(" ", "") + "/Image";
        File imgDirectory = new File(rootPath);
        if (!imgDirectory.exists())
            imgDirectory.mkdirs();
        // the image name is the last path segment of the url
        int index = url_path.lastIndexOf("/");
        // For ".../photos/cat.jpg" this yields "cat.jpg"; with no slash lastIndexOf returns -1 and
        // the whole URL becomes the name, and any query string is kept in the name.
        String ImageName = url_path.substring(index + 1);
        File mFile  = new File(rootPath, ImageName);
        try {
            // Creates an empty target file; an existing file of the same name is left in place,
            // and a failure is only logged.
            mFile.createNewFile();
        }catch (IOException e){e.printStackTrace();}
        final Context context = this;
        OntaskCompleted listener;
        // FileDownloader reports back through this callback; only the exact string "true" counts
        // as success, and any other result shows the failure toast.
        listener = new OntaskCompleted() {
            @Override
            public void SyntaskResult(String result) {
                Log.i("FileDownloader","Result"+result);
                if(result.equals("true")){
                    if(context!=null)
                        Toast.makeText(context, "Image Saved "  , Toast.LENGTH_SHORT).show();
                }else{
                    if(context!=null)
                        Toast.makeText(context, "Image saving failed ", Toast.LENGTH_SHORT).show();
                }
            }
        };
        FileDownloader fileDownloader= new FileDownloader(this, false);
        // The listener is assigned before execute so the callback is in place when the download
        // finishes.
        fileDownloader.Listener = listener;
        // Passes the source URL and destination path as the task's two arguments; the download
        // then continues without blocking this method.
        fileDownloader.execute(url_path, mFile.toString());
    }
    private void saveImageToMemory2(){
        // Fetches the current page as a bitmap and writes it under a folder named by
        // getApplicationName, falling back to a date-based name and PNG type when parsing the file
        // name throws.
        Bitmap bitmap = StaticData.getBitmapDataofAnyUrl(imageUrls[gallery.getCurrentItem()], this);
        File file;
        OutputStream outStream = null;
        String name;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        String extImageType = "";
        Log.i("Jordan", "Current Image URL " + gallery.getCurrentItem());
        currentImageUrl = imageUrls[gallery.getCurrentItem()];
        try {
            String fileName = currentImageUrl.substring(currentImageUrl.lastIndexOf('/') + 1, currentImageUrl.length());
            name = fileName.substring(0, fileName.lastIndexOf('.'));

            fileName.split(".");
            if (extImageType.contains("PNG")) {
                extImageType = ".PNG";
            } else {
                extImageType = ".JPEG";
            }
            File appDirectory = new File(extStorageDirectory + "/" + getApplicationName() + "/");
            if (!appDirectory.exists())
                appDirectory.mkdir();

        } catch (Exception e) {
            e.printStackTrace();
            name = new Date().toString();
            extImageType = ".PNG";
        }
        file = new File(extStorageDirectory + "/" + getApplicationName() + "/", name + extImageType);
        try {
            outStream = new FileOutputStream(file);
            if (extImageType.contains("PNG"))
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            // Hands the written file to the media scanner so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { file.getPath() }, null, new MediaScannerConnection.
                    OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            Toast.makeText(this, "Saved", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Saving Failed", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Saving Failed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {

        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish followed by the reversed slide pair mirrors the entry transition set in onCreate.
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the save that getPermission deferred once the storage request with this code
        // returns.
        if (requestCode == PERMISSION_STORAGE) {
            saveImageToMemory();
        }
    }
}
