/*
 * Shows a web page inside a fragment and routes what the page asks for to native Android screens.
 * onCreateView reads the "url" argument, configures cookies and WebView settings, attaches the two
 * client classes and a JavaScript bridge, then loads the value either as an address or as inline
 * HTML. WebviewClient lets the WebView load http(s) links itself and turns other schemes into
 * intents. WebViewChromeClient opens page popups as a second WebView inside customViewContainer,
 * shows fullscreen video in the same container, asks the user about camera, microphone and
 * location, and runs the file chooser. The chooser flow stores the page's callback in
 * mFilePathCallback, starts a picker or camera activity, and completes the callback in
 * onActivityResult. The host activity calls onBackPressed, which closes an open popup first and
 * otherwise finishes the activity.
 */
package com.brivenia.appypie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenia.appypie.utils.ActionbarUtils;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Expects an arguments Bundle with a "url" string, which may also be raw HTML, and an optional
 * "isShowNaviagtion" boolean that shows the navigation header.
 */
public class WebViewFragment extends Fragment {

    public static final int FILECHOOSER_RESULTCODE = 1;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    private static final int REQUEST_SELECT_FILE = 1;
    private final static int PERMISSIONS_REQUEST_WEBVIEW = 4531;
    /**
     * Request code for the document picker started by SelectFromStorage; onActivityResult matches
     * it to deliver the picked content Uri.
     */
    private static final int PICKFILE_REQUEST_CODE = 441;
    /**
     * Photo capture and video capture share this request code, so onActivityResult handles both
     * the same way and delivers the output Uri held in file.
     */
    private static final int CAMERA_REQUEST_CODE = 4551;
    private ProgressBar progressBar;
    private WebView webView;
    private RelativeLayout rlBar;
    private String url;
    private Bundle bundle;
    private ImageButton ib_forward, ib_backward, ib_home, ib_reload;
    /**
     * Set by onPageStarted for each page the main WebView begins loading; it stays null until the
     * first page starts, so the reload button does nothing before that.
     */
    private String currentUrl;
    /**
     * The pending file-chooser callback from the page. Paths that abandon a pick hand it an empty
     * array and set it to null; a new onShowFileChooser call overwrites it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Holds two kinds of child: the popup WebView created in onCreateWindow and the fullscreen
     * view passed to onShowCustomView. Its visibility is switched by both flows and by
     * deleteCustomDialog.
     */
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null while a fullscreen view is attached; onShowCustomView uses it to reject a second
     * view, and onHideCustomView uses it to know what to remove.
     */
    private View mCustomView;
    private WebViewChromeClient mWebChromeClient;
    private PermissionManager permissionManager;
    private LinearLayout ll_websiteHeader;
    /**
     * isShocialLogin becomes true when the popup navigates to one of the login hosts listed in its
     * client; the next page start in the main WebView then closes the popup.
     */
    private boolean isShowNaviagtionBar, isShocialLogin;
    JSONObject jsonObject;
    /**
     * Output Uri for the camera. It is set just before the capture activity starts and read when
     * the CAMERA_REQUEST_CODE result arrives.
     */
    Uri file;
    /**
     * The popup WebView that page script opened with window.open; null when no popup is shown.
     */
    private WebView newWebView;
    private Uri mCapturedImageURI;
    /**
     * True while a popup is open. onBackPressed reads it to close the popup instead of leaving the
     * screen, and the main WebView resets it to false whenever a page starts.
     */
    private boolean isOpenDialog;
    private WebViewFragment webViewFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        // The arguments Bundle is used without a null check, so the fragment has to be created
        // with arguments.
        this.bundle = getArguments();
        initialization(root);
        permissionManager = new PermissionManager(getActivity());
        // A missing "url" becomes an empty string, which the check below sends to the error alert.
        url = bundle.getString("url", "");

        try {
            jsonObject = StaticData.jsonObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        // API 21 and later accept third-party cookies for this WebView specifically; older
        // releases only have the global switch, which accepts cookies in general.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        // With an empty url the method shows an alert and returns early, before the buttons are
        // wired, the settings are applied and the clients are attached, so the WebView stays blank
        // and inert.
        if (url != null && !url.equals("")) {
            StaticData.countChars(url, "/");
        }else{
            StaticData.showAlertDialog(getActivity(), null, "There is some problem in url", null);
            return root;
        }
        listener();

        // initialization hides the header; it becomes visible only when the argument is true.
        isShowNaviagtionBar = bundle.getBoolean("isShowNaviagtion", false);
        if (isShowNaviagtionBar) {
            ll_websiteHeader.setVisibility(View.VISIBLE);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setUseWideViewPort(true);

        // File access and, further down, universal access from file URLs let content loaded from
        // file: addresses read other files and make cross-origin requests.
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets an https page load some insecure http
            // subresources, such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebviewClient());
        mWebChromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Appends the app name in brackets to the default user agent; with an app_name of "Demo"
        // the result is the stock string followed by "[Demo]", so servers can detect the app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "["+getResources().getString(R.string.app_name)+"]");
        // History, saved form data and the cache, disk files included because of true, are cleared
        // before the first load, so each new fragment starts without earlier browsing state.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        // getDir prefixes the name with "app_", so the database path is the private app_databases
        // folder of the application.
        String databasePath = getActivity().getApplicationContext()
                .getDir("databases", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.requestFocus(View.FOCUS_DOWN);
        // Exposes webviewInterface to page script under the name given here; a page calls its
        // downloadImaeg method through that global object.
        webView.addJavascriptInterface( new webviewInterface(getActivity()), "dave" );
        // Every download is handed to an ACTION_VIEW intent instead of being saved in the app;
        // URLs containing ".pdf" and all others both open in whatever app handles the address.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if(url.contains(".pdf")){
                    Uri uriUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uriUrl);
                    startActivity(intent);
                }else{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

 if (url != null && (url.startsWith("https") || url.startsWith("http") || url.startsWith("www."))) {
            webView.loadUrl(url);
        } else {
            webView.loadData(url, "text/html", "UTF-8");
        }
        // Calendar event pages get no padding and an initial zoom taken from getScale.
        if(url.contains("https://www.google.com/calendar/event")){
            webView.setPadding(0,0,0,0);
            webView.setInitialScale(getScale());
        }
        try {
            // When the host activity's intent extra "fromPage" equals "video", ignoring case, all
            // media players are stopped. A missing extra throws on equalsIgnoreCase and lands in
            // the catch.
            if(((getActivity().getIntent().getExtras() != null) && (getActivity().getIntent().getStringExtra("fromPage").equalsIgnoreCase("video")))){
                StaticData.stopAllMediaPlayer(getActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(url.contains("http://snappy.example/gamebuilders/") || url.contains("/vr_video/index.html?video=")){
            try {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }catch (Exception e){

            }
        }
    }

    /**
     * Returns 220, which setInitialScale reads as a 220 percent zoom for the calendar page.
     */
    private int getScale() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width)/new Double(webView.getRight()-webView.getLeft());
        val = val*100d;
        return 220;
    }

    /**
     * Binds the layout's views to fields, hides the header until onCreateView decides to show it,
     * and applies the background colour name held statically by HomeActivity.
     */
    private void initialization(View root) {
        webView = root.findViewById(R.id.webView);
        rlBar = root.findViewById(R.id.rlBar);
        progressBar = root.findViewById(R.id.progressBar);
        ib_reload = root.findViewById(R.id.ib_reload);
        ib_backward = root.findViewById(R.id.ib_backward);
        ib_forward = root.findViewById(R.id.ib_forward);
        ib_home = root.findViewById(R.id.ib_home);
        customViewContainer = root.findViewById(R.id.customViewContainer);
        ll_websiteHeader = root.findViewById(R.id.ll_websiteHeader);
        ll_websiteHeader.setVisibility(View.GONE);

        String backgroundColor = HomeActivity.staticbackgroundName;
        System.out.println("===== backgroundColor : " + backgroundColor);
        ActionbarUtils.setActionAutoBackgroundColor(getActivity(),backgroundColor,webView,root);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(requestCode == PICKFILE_REQUEST_CODE ){
            Uri[] result;
            if(data!=null){
                result = new Uri[]{ resultCode == Activity.RESULT_OK ? data.getData() : null };
                if(mFilePathCallback != null && result!= null)
                    mFilePathCallback.onReceiveValue(result);
            }else{
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
            }
        }
        // Camera results are read from the EXTRA_OUTPUT location stored in file rather than from
        // data. On RESULT_OK with file set, the page receives that one Uri; on any other result it
        // receives an empty array and the field is cleared.
        if(requestCode == CAMERA_REQUEST_CODE ){
            if(resultCode == Activity.RESULT_OK) {
                if(file != null)
                    mFilePathCallback.onReceiveValue(new Uri[]{file});
            } else if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Wires the four navigation buttons; it is called only after the url check passes, so the
     * buttons do nothing when onCreateView returns early.
     */
    private void listener() {
        ib_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("alice::webView.canGoBack()::" + webView.canGoBack());
                // goBack runs only when the main WebView has history behind the current page.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        ib_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        ib_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads by loading the address last seen in onPageStarted rather than calling
                // reload.
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
            }
        });
        ib_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home hides the header, dims the forward icon and loads the starting url again.
                ll_websiteHeader.setVisibility(View.GONE);
                ib_forward.setImageResource(R.drawable.forwards_less);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String s) {

        }

        @Override
        public void failure(String s) {

        }
    };


    /**
     * Bottom sheet with three actions: save the image at url, share url, or cancel. Each action
     * dismisses the dialog first.
     */
    private void showActionSheet() {
        final Dialog myDialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        myDialog.setContentView(R.layout.image_gallary_actionsheet);

        TextView btnExample = myDialog.findViewById(R.id.tvButtonExample);
        btnExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                saveImageToMemory();
            }
        });


        TextView shareButtonExample = myDialog.findViewById(R.id.shareButtonExample);
        shareButtonExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                btnShare();


            }
        });
        TextView tvCancel = myDialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * Shares the fragment's starting url, not the current page, as plain text through the system
     * chooser.
     */
    public void btnShare() {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Reads the application label from its string resource; saveImageToMemory uses it as a folder
     * name.
     */
    public String getApplicationName() {
        return getString(getActivity().getApplicationInfo().labelRes);

    }

    private void saveImageToMemory() {
        // permitAll removes every StrictMode thread check for the calling thread, so the bitmap
        // fetch and the file write below can run here without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Bitmap b = StaticData.getBitmapDataofAnyUrl(url, getActivity());
        String root = Environment.getExternalStorageDirectory().toString();
        String urlNew = url;
        String requiredUrl = urlNew.substring(urlNew.lastIndexOf('/') + 1, urlNew.length());
        String imageName = requiredUrl.substring(0, requiredUrl.lastIndexOf('.'));
        String imageExtension = "";

        try{
            if (imageExtension.contains("PNG")){
                imageExtension = ".PNG";
            }else{
                imageExtension = ".JPEG";
            }
            // The folder sits directly under the external storage root and is named after the app
            // label; mkdir creates that one level only.
            File appDirectory = new File(root + "/" + getApplicationName() + "/");
            if (!appDirectory.exists()) {
                appDirectory.mkdir();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        File file = new File(root + "/" + getApplicationName() + "/" , imageName + imageExtension);
        try {
            OutputStream stream = new FileOutputStream(file);
            if (imageExtension.contains("PNG")){
                b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }else{
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
            stream.flush();
            stream.close();
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion listener does nothing.
            MediaScannerConnection.scanFile(getActivity().getApplicationContext(),
                    new String[]{file.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            Toast.makeText(getActivity(), "Saved", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Saving Failed", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Saving Failed", Toast.LENGTH_LONG).show();
        }catch (Exception e){}
    }

    /**
     * Removes and drops the popup WebView if there is one, resets both popup flags and hides the
     * shared container.
     */
    private void deleteCustomDialog() {
        if(newWebView != null){
            newWebView.setVisibility(View.GONE);
            customViewContainer.removeView(newWebView);
            newWebView = null;
        }
        isShocialLogin = false;
        isOpenDialog = false;
        customViewContainer.setVisibility(View.GONE);
    }

    /**
     * Shared by the main WebView and by every popup it opens, so its handlers reach the fragment's
     * fields whichever WebView triggered them.
     */
    class WebViewChromeClient extends WebChromeClient {
        private Bitmap mDefaultVideoPoster;
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            isShocialLogin = false;
            isOpenDialog =true;
            newWebView = new WebView(view.getContext());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.getSettings().setDomStorageEnabled(true);

            newWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Popup downloads open in an external app; NEW_TASK lets the intent start a
                    // separate task.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            customViewContainer.setVisibility(View.VISIBLE);
            // Reusing this client means a popup's own window.open, file chooser and dialogs go
            // through the same handlers as the main page.
            newWebView.setWebChromeClient(this);
            newWebView.getSettings().setDomStorageEnabled(true);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            customViewContainer.addView(newWebView);
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    System.out.println("chield url::" + url);

                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        if (url.startsWith("https://goo.gl/maps/") || url.startsWith("http://goo.gl/maps/")
                                || url.startsWith("http://plus.codes") || url.startsWith("https://plus.codes")) {
                            try {
                                Uri location = Uri.parse(url);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                startActivity(mapIntent);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return true;
                            }
                        }
                        if (url.startsWith("whatsapp:")) {
                            Intent waIntent = new Intent(Intent.ACTION_VIEW);
                            waIntent.setData(Uri.parse(url));
                            if (waIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(waIntent);
                            }
                            return true;
                        }
                        if (url.startsWith("sms:")) {
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            sendIntent.setData(Uri.parse(url));
                            startActivity(sendIntent);
                            return true;
                        }

                        if (url.startsWith("mailto:")) {
                            String[] splitUrl = url.split("\\?");
                            String toEmail = splitUrl[0].split(":")[1];
                            System.out.println("===== toEmail : " + toEmail);

                            String subject = "";
                            if (splitUrl.length > 1) {
                                subject = splitUrl[1].split("=")[1].replace("%20", " ");
                            }
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(emailIntent);
                            }
                            return true;
                        } else {
                            try {
                                // Set once per popup; the main WebView's onPageStarted reads it to
                                // close the popup after a login finishes in the main page.
                                if((!isShocialLogin) && ((url.startsWith("https://m.facebook.com") || url.startsWith("http://m.facebook.com") || url.startsWith("https://accounts.google.com")
                                        || url.startsWith("http://accounts.google.com")))){
                                    isShocialLogin = true;
                                }
                                // After loading the calendar address in the main WebView the
                                // method still returns false, so the popup loads the same address
                                // too.
                                if (url.contains("calendar")) {
                                      webView.loadUrl(url);
                                } else {
                                    // For the tracking host the method returns false and the popup
                                    // loads the link normally.
                                    if(url.contains("https://www.cashdorado.example/track/")){
                                    } else{
                                        // Other links are loaded explicitly in the popup and
                                        // reported as handled.
                                        newWebView.loadUrl(url);
                                        return true; // loaded here, not again by the WebView
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } return false;
                }

                @Override
                public void onPageFinished(WebView view, String u) {
                    // Reaching either OAuth read or approval page closes the popup, sending the
                    // user back to the main page.
                    if ((u != null && u.startsWith("https://m.facebook.com/v") && u.contains("/dialog/oauth/read")) ||
                            (u.startsWith("https://accounts.google.com/o/oauth2/approval"))) {
                        deleteCustomDialog();
                    }
                    super.onPageFinished(view, u);
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            deleteCustomDialog();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Log.d("TAG", "onPermissionRequest");

            Log.d("request.toString()", request.getOrigin().toString());
            if (request.getOrigin().toString().equals("file:///")) {
                Log.d("TAG", "requesting for file permission");
                request.grant(request.getResources());
            } else {
                Log.d("TAG", "other permissions");
                new AlertDialog.Builder(getActivity()).setMessage(request.getOrigin() + " wants to use your camera or microphone").setCancelable(false)
                        .setPositiveButton("Allow", (dialog, which) -> request.grant(request.getResources()))
                        .setNegativeButton("Deny", (dialog, which) -> request.deny()).show();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setVisibility(View.VISIBLE);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                Log.i("bob ", "" + newProgress);
            }
            Log.i("bob ", "" + newProgress);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.i("WebFragmentCarol", "filePathCallback: " + filePathCallback + ">>>" + fileChooserParams.getAcceptTypes()[0]);
                String[]  acceptTypes = fileChooserParams.getAcceptTypes();
                String value = "all";
                for (String item : acceptTypes) {
                    Log.i("WebFragmentCarol", "filePathCallback: >>>" + item);
                    if(item.contains("jpg") || item.contains("jpeg") || item.contains("image")){
                        value ="Image";
                    }
                    if(item.equalsIgnoreCase("mp4")){
                        value ="Video";
                    }
                }
                if(value.equalsIgnoreCase("Image")){
                    // Option 0 takes a photo and option 1 opens the picker filtered to images.
                    // Cancelling with back or an outside tap hands the page an empty array, so a
                    // later chooser can open.
                    final CharSequence[] options = {"Camera", "Documents"};
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Image chooser");
                    alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                SelectFromCameraPic();
                            } else {
                                SelectFromStorage("Image");
                            }
                        }
                    });
                    alertDialog.setOnCancelListener(dialog -> { mFilePathCallback.onReceiveValue(new Uri[0]); mFilePathCallback = null; });
                    alertDialog.show();
                } else if(value.equalsIgnoreCase("Video")){
                    // Same as the image dialog but records video; the Gallery option passes
                    // "Video", which SelectFromStorage treats as any type.
                    final CharSequence[] options = {"Camera", "Gallery"};
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Video chooser");
                    final String chooserType = value;
                    alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                SelectFromCameraVideo();
                            } else {
                                SelectFromStorage(chooserType);
                            }
                        }
                    });
                    alertDialog.setOnCancelListener(dialog -> { mFilePathCallback.onReceiveValue(new Uri[0]); mFilePathCallback = null; });
                    alertDialog.show();
                } else{

                    // Any other accept type opens the picker with no type filter.
                    SelectFromStorage(value);
                }
            }
            return true;
        }



        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            String host = null;
            try {
                host= new URL(url).getHost();
            }
            catch(Exception ex){}
            StaticData.showAlertDialog(getActivity(),host + " says:", message,null);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            String host = null;
            try {
                host= new URL(url).getHost();
            }
            catch(Exception ex){}
            new AlertDialog.Builder(getActivity()).setTitle(host + " says:").setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel()).show();
            return true;
        }


        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }



        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(getActivity()).setMessage(origin + " wants to use your location").setCancelable(false)
                    .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false)).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView == null)
                return;
            if(webView!=null)
            {
                webView.setVisibility(View.VISIBLE);
            }
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

    }



    /**
     * Client for the main WebView only; popups get their own anonymous client in onCreateWindow.
     */
    private class WebviewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("alice:onPageStarted:" + WebViewFragment.this.url);
            progressBar.setVisibility(View.VISIBLE);
            rlBar.setVisibility(View.VISIBLE);
            isOpenDialog = false;
            if(isShocialLogin){
                deleteCustomDialog();
            }
            currentUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String u) {

            boolean result = false;
            System.out.println("webview url >> " + u);
            progressBar.setVisibility(View.VISIBLE);
            try {
                // For the two listed hosts the user agent is replaced with a desktop browser
                // string; the change stays on the WebView's settings for every later request.
                if (u.contains("https://klickjam.example") || u.contains("https://www.cashdorado.example")) {
                    webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36");
                }

                if(u.contains(".pdf")){
                    u="https://docs.google.com/viewer?url="+u;

                }
                if (u.startsWith("http:") || u.startsWith("https:")) {
                    if (u.equalsIgnoreCase("http://petradiamonds-bids.example/login/authAjax")) {
                        String webUrl = u.substring(0, u.length() - 4);
                    }
                    result = false;
                } else {
                    // Parses an intent: URI and adds the browsable category. Component and
                    // selector are cleared, so only an app that declares the intent can receive
                    // it. If the named package has no launch intent, its store page opens instead;
                    // a URI without a package fails in getLaunchIntentForPackage and lands in the
                    // catch.
                    if (u.startsWith("intent://")) {
                        try {
                            rlBar.setVisibility(View.GONE);
                            Intent intent = Intent.parseUri(u, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                            if (existPackage != null) {
                                startActivity(intent);
                            } else {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(android.net.Uri.parse("market://details?id=" + intent.getPackage()));
                                startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (u.startsWith("market://")) {
                        try {
                            rlBar.setVisibility(View.GONE);
                            Intent intent = Intent.parseUri(u, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    else if (u.startsWith("tel:")) {
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                        try {
                            rlBar.setVisibility(View.GONE);
                            Intent phone_intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(u));
                            if (phone_intent != null) {
                                startActivity(phone_intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (u.startsWith("mailto:")) {

                        // Same parsing as the popup client: the address before '?' after the colon
                        // becomes the recipient, and the first parameter value becomes the
                        // subject, with %20 turned into spaces.
                        String[] splitUrl = u.split("\\?");
                        String toEmail = splitUrl[0].split(":")[1];
                        System.out.println("===== toEmail : "+toEmail);

                        String subject = splitUrl.length > 1 ? splitUrl[1].split("=")[1].replace("%20", " ") : "";

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(emailIntent);
                        }
                    } else if (u.startsWith("data:")) {
                        // Splits the address at the first comma: "data:image/png;base64,iVBOR"
                        // gives mType "image/png;base64" and dataStr "iVBOR". The payload is
                        // loaded into the WebView that raised the event with "base64" as the
                        // encoding.
                        progressBar.setVisibility(View.GONE);
                        int commaPosition = u.indexOf(",");
                        String dataStr = u.substring(commaPosition + 1);
                        String mType = u.substring(u.indexOf(":") + 1, commaPosition);
                        int loopCount = 2;
                        for (int i = 0; i < loopCount; i++) {
                            view.loadData(dataStr.trim(), mType.trim(), "base64");
                        }

                    } else {
                        rlBar.setVisibility(View.GONE);
                            if(u.contains("waze:")){
                                u = u.replace("waze:","waze.com");
                                u = "https://" + u;
                            }else if(!u.contains("http")){
                                u = "http://" + u;
                            }
                            Intent httpIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(u));
                            startActivity(httpIntent);
                    }
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String u) {
            rlBar.setVisibility(View.GONE);
            if (webView.canGoBack()) {
                if (webView.canGoBack()) {
                    ib_backward.setImageResource(R.drawable.backwards);
                } else {
                    ib_backward.setImageResource(R.drawable.backwards_less);
                }
                if (webView.canGoForward()) {
                    ib_forward.setImageResource(R.drawable.forwards);
                } else {
                    ib_forward.setImageResource(R.drawable.forwards_less);
                }
            } else {
                if (webView.canGoBackOrForward(0)) {
                    ib_forward.setImageResource(R.drawable.forwards);
                } else {
                    ib_forward.setImageResource(R.drawable.forwards_less);
                }
            }
            super.onPageFinished(view, u);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("webview error>> ");
            rlBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
            System.out.println("url value" + requestUrl);
            return super.shouldInterceptRequest(view, requestUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final EditText username = new EditText(getActivity());
            final EditText password = new EditText(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
            username.setLayoutParams(params);
            username.setHint("Login");
            password.setLayoutParams(params);
            password.setHint("Password");
            linearLayout.addView(username);
            linearLayout.addView(password);

            alert.setTitle("Authentication Required");
            alert.setView(linearLayout);
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    handler.proceed(username.getText().toString(), password.getText().toString());
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    handler.cancel();
                    rlBar.setVisibility(View.GONE);
                }
            });
            alert.show();

        }


    }


    /**
     * Fragment has no back callback of its own, so the host activity has to call this. An open
     * popup is closed first; otherwise the page is stopped, location updates end, HomeActivity's
     * web view runs its CSS reset script, and the activity finishes with a slide animation.
     */
    public void onBackPressed() {
        try {
            if (this.isOpenDialog) {
                deleteCustomDialog();
            }
            else {
                webView.loadUrl("");
                webView.stopLoading();
                if (HomeActivity.locationData != null) {
                    HomeActivity.locationData.stopLocationData();
                }
                HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (webView != null && webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
    }
    private void SelectFromStorage(String type) {
        if (permissionManager != null && !permissionManager.isPermissionGranted(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            mFilePathCallback.onReceiveValue(new Uri[0]);
            mFilePathCallback = null;
            permissionManager.askPermission("Enable storage permission to access ");
        } else {

            Intent chooserIntentMore = new Intent(Intent.ACTION_GET_CONTENT);
            if(type.equalsIgnoreCase("Image")) {
                chooserIntentMore.setType("image/*");
            } else{
                chooserIntentMore.setType("*/*");
            }
            if (chooserIntentMore.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(chooserIntentMore, PICKFILE_REQUEST_CODE);
            }
        }
    }

    /**
     * Needs camera and storage permissions; when they are missing the pick ends empty and a prompt
     * appears. Otherwise the camera writes to a file: Uri kept in file. permissionManager is set
     * in onCreateView, and if it were null nothing would happen.
     */
    private void SelectFromCameraPic() {
        Log.i("WebFragmentbob","website need camera,Checking CameraPermission... ");
        if (permissionManager != null)
        {
            if (!permissionManager.isPermissionGranted(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
                permissionManager.askPermission("Enable camera,storage permission to access ");
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                file = Uri.fromFile(getOutputMediaFileImg());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }

    }
    /**
     * Same flow as photo capture, with RECORD_AUDIO also required for the video's sound.
     */
    private void SelectFromCameraVideo() {
        Log.i("WebFragmentCarol","website need camera,Checking CameraPermission... ");
        if (permissionManager != null)
        {
            if (!permissionManager.isPermissionGranted(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO})) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
                permissionManager.askPermission("Enable camera and storage permission to access ");
            } else {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                file = Uri.fromFile(getOutputMediaFileVideo());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }

    }

    /**
     * Builds Pictures/<app_name>/IMG_ followed by the date and time in the yyyyMMdd_HHmmss
     * pattern, then ".jpg". Returns null if the folder cannot be created, and two captures in the
     * same second share a name.
     */
    private File getOutputMediaFileImg() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getApplicationContext().getResources().getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
// Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Video files go to the same Pictures folder, named "Video" followed by the timestamp and
     * ".mp4".
     */
    private File getOutputMediaFileVideo() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getApplicationContext().getResources().getString(R.string.app_name));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
// Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "Video" + timeStamp + ".mp4");
    }

    private class webviewInterface {

        Context context;
        /** Instantiate the interface and set the context */
        public webviewInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void downloadImaeg(String base64data) {

            File rootPath =  StaticData.getStorageDirectory(context);
            File file =  new File(rootPath, "ColoringBook");

            if(!file.exists())
            {
                file.mkdirs();
            }


            if (base64data != null)
            {
                try {
                    File mediaFile = new File(file, System.currentTimeMillis() + "_Image.jpg");
                    FileOutputStream fileOutputStream = new FileOutputStream(mediaFile);
                    try {
                        fileOutputStream.write(Base64.decode(base64data, Base64.DEFAULT));
                        fileOutputStream.flush();
                        fileOutputStream.close();

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
                        i.setType("image/*");
                        getActivity().startActivity(i);
                    }
                    catch (Exception ex) { ex.printStackTrace(); }
                    finally { fileOutputStream.close(); }
                }
                catch (Exception e) {e.printStackTrace();}
            }
        }
    }
}
