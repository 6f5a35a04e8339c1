/*
 * Shows one web page or HTML snippet, passed in the launching Intent, in a WebView with
 * JavaScript, DOM storage, cookies and popup windows turned on. WebviewClient decides where each
 * link goes: http and https links stay in the view, while intent:, market: and other schemes go to
 * other apps. myWebChromeClient handles file uploads, popup windows, script alerts and confirms,
 * fullscreen video and location prompts. Popups and fullscreen views share customViewContainer,
 * and the isShocialLogin and isOpenDialog flags let the back button and new page loads close an
 * open popup. An upload holds the page's callback in mFilePathCallback until onActivityResult or a
 * cancel path answers it.
 */
package com.brivenia.appypie;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Builds on AppCompactView, which provides setLayoutView, NoAdvtActivity and the overridden
 * setIcon1OnClick used here.
 */
public class WebviewActivity extends AppCompactView {
    /**
     * Main view for the requested page; popup windows get their own WebView in newWebView.
     */
    private WebView webView;

    private ProgressBar progressBar;
    /**
     * Loading bar row, hidden when a page finishes or fails, or when a link is handed to another
     * app.
     */
    private RelativeLayout rlBar;
    private PermissionManager permissionManager;

    /**
     * Kept while a fullscreen view is showing so onHideCustomView can tell the WebView it has
     * ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a fullscreen view is shown; a second show request is refused while it is
     * set.
     */
    private View mCustomView;
    /**
     * Holds both fullscreen views and popup WebViews, so each of them shows and hides this same
     * container.
     */
    private FrameLayout customViewContainer;
    private myWebChromeClient mWebChromeClient;
    /**
     * Pending upload request from the page; each path answers it with a Uri array, an empty one
     * when nothing was picked.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Popup created by window.open in the page; set back to null when deleteCustomDialog removes
     * it.
     */
    private WebView newWebView;
    /**
     * isShocialLogin becomes true once the popup reaches a social sign-in host; isOpenDialog is
     * true while a popup is open, so back closes the popup instead of the screen.
     */
    private boolean isShocialLogin, isOpenDialog;
    JSONObject jsonObject;
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> uploadMessage;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation, reversed by the matching call in onBackPressed.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        NoAdvtActivity();
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setLayoutView(R.layout.webview_activity);
        permissionManager = new PermissionManager(this);
        customViewContainer = findViewById(R.id.customViewContainer);
        webView = findViewById(R.id.webView);
        rlBar = findViewById(R.id.rlBar);
        try {
            jsonObject = StaticData.jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CookieManager cookieManager = CookieManager.getInstance();

        // On Lollipop and later, third-party cookies are allowed per WebView; older versions only
        // have the global accept-cookies switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }
        progressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Together with setSupportMultipleWindows below, window.open in page script reaches
        // onCreateWindow and does not replace the current page.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Adds the app name in brackets to the default user agent, e.g. "...Mobile
        // Safari/537.36[AppName]", so servers can tell requests from this app apart.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "[" + getResources().getString(R.string.app_name) + "]");
        // History, form data and cache, disk included, are cleared before the first load so each
        // launch starts fresh.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content that strict mode would
            // block.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // getDir creates an "app_databases" folder in the app's private storage for the web
        // databases.
        String databasePath = getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebViewClient(new WebviewClient());
        mWebChromeClient = new myWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        // Page script reaches webviewInterface as a global object under this name; only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new webviewInterface(this), "krishna");

        // Both branches hand the download URL to whichever app handles ACTION_VIEW for it.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (url.contains(".pdf")) {
                Uri source = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, source);
                startActivity(i);
            }else {
                Uri source = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, source);
                startActivity(i);
            }
        });
        String receivedUrl = getIntent().getStringExtra("url");
        if (receivedUrl.startsWith("http") || receivedUrl.startsWith("www.")) {
            webView.loadUrl(receivedUrl);
        } else {
            webView.loadData(receivedUrl, "text/html", "UTF-8");
        }
        ConfigActionBar();
        // Calendar event pages get no padding and the fixed initial scale from getScale.
        if (receivedUrl.contains("https://www.google.com/calendar/event")) {
            webView.setPadding(0, 0, 0, 0);
            webView.setInitialScale(getScale());
        }

        // When the screen was opened from a video page, media players are stopped; a missing
        // fromPage extra gives null, and the resulting exception is caught and logged.
        try {
            if (getIntent().getExtras() != null) {
                if (getIntent().getStringExtra("fromPage").equalsIgnoreCase("video"))
                    StaticData.stopAllMediaPlayer(this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setInitialScale takes a percentage, so the value returned here means 2.2 times.
     */
    private int getScale() {
        WindowManager wm = (WindowManager) WebviewActivity.this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();
        Double val = Double.valueOf(new Double(width) / new Double(webView.getRight() - webView.getLeft()));
        val = val * 100d;
        // The computed ratio is not used; a fixed scale is applied
        return 220;
    }

    /**
     * Sends picker and camera results to the page's pending upload callback; both request codes
     * are checked, so each result is matched to the request that started it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICKFILE_REQUEST_CODE) {
            Uri[] result = null;
            if (data != null) {
                // A picker that returns data but not RESULT_OK gives a one-element array holding
                // null.
                result = new Uri[]{resultCode == RESULT_OK ? data.getData() : null};
                if (mFilePathCallback != null && result != null) {
                    mFilePathCallback.onReceiveValue(result);
                }
            } else {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
            }
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (file != null) {

                    // Capture intents with EXTRA_OUTPUT write to the Uri saved in file, so that
                    // Uri is sent, not the returned data.
                    mFilePathCallback.onReceiveValue(new Uri[]{file});
                }
            } else if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
            }
        }
    }

    private void ConfigActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        // The screen title comes from the "headerData" extra.
        setTitle(getIntent().getStringExtra("headerData"));
    }


    @Override
    public void onBackPressed() {
        // An open popup is closed first; only a back press with no popup leaves the screen.
        if (isOpenDialog) {
            deleteCustomDialog();
        } else {
            super.onBackPressed();
            webView.stopLoading();
            // Leaving the screen stops HomeActivity's location updates and runs
            // Appyscript.resetCSS() in its shared cordova web view.
            if (HomeActivity.locationData != null)
                HomeActivity.locationData.stopLocationData();
            HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.resetCSS();");
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    /**
     * Sends main-view links to the WebView or to other apps, and drives the progress indicators.
     */
    private class WebviewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new main-view page clears the popup flag; during social sign-in the popup is
            // removed, because the main page has moved on.
            isOpenDialog = false;
            if (isShocialLogin) {
                deleteCustomDialog();
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            progressBar.setVisibility(View.VISIBLE);
            boolean result = false;
            try {
                if (urlNewString != null) {
                    if (urlNewString.startsWith("http://") || urlNewString.startsWith("https://")) {
                        view.loadUrl(urlNewString);
                        result = false;
                    } else if (urlNewString.startsWith("intent://")) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            rlBar.setVisibility(View.GONE);
                            Intent intent = Intent.parseUri(urlNewString, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                                startActivity(intent);
                            } else {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            // A URI with no package makes the lookup above throw; that exception
                            // is caught here and the link is consumed.
                            e.printStackTrace();
                        }
                        result = true;
                    } else if (urlNewString.startsWith("market://")) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            rlBar.setVisibility(View.GONE);
                            // For a URI without the intent: prefix, parseUri returns a plain
                            // ACTION_VIEW intent for it, so the store app opens the link.
                            Intent intent = Intent.parseUri(urlNewString, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        result = true;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        rlBar.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                        startActivity(intent);
                        result = true;
                    }
                }
            } catch (Exception e) {
                // The outer catch covers a failed startActivity in the http branch or the final
                // else branch.
                result = true; // no app opens the link: the page stays, with no error page
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // INVISIBLE keeps the bar's layout space, while the row is removed with GONE.
            progressBar.setVisibility(View.INVISIBLE);
            rlBar.setVisibility(View.GONE);

            super.onPageFinished(view, url);
        }

        /**
         * A failed load hides the same indicators as a finished one, so the spinner never stays
         * up.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            progressBar.setVisibility(View.INVISIBLE);
            rlBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void setIcon1OnClick() {
        super.setIcon1OnClick();
        onBackPressed();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class myWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored before any dialog opens, so the camera, gallery, cancel and permission paths
            // can all answer it.
            mFilePathCallback = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The last accept type decides the kind: "image/jpeg" gives Image and exactly
                // "mp4" gives Video. ["image/jpeg","mp4"] gives Video, ["mp4","image/jpeg"] gives
                // Image, and "video/mp4" stays "all".
                String MimeType = "all";
                Log.i("WebFragmentRavi", "filePathCallback: " + filePathCallback + ">>>" + fileChooserParams.getAcceptTypes()[0]);
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                for (String acceptType : acceptTypes) {
                    Log.i("WebFragmentRavi", "filePathCallback: " + ">>>" + acceptType);
                    if (acceptType.contains("jpg") || acceptType.contains("jpeg")) {
                        MimeType = "Image";
                    }
                    if (acceptType.equalsIgnoreCase("mp4"))
                        MimeType = "Video";
                }
                if (MimeType.equalsIgnoreCase("Image")) {
                    CharSequence[] items = new CharSequence[]{"Camera", "Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                    builder.setTitle("Image chooser");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Item 0 is Camera and item 1 is Gallery, in the order of the items
                            // array.
                            if (i == 0) {
                                SelectFromCameraPic();
                            } else {
                                SelectFromStorage("Image");
                            }
                        }
                    });
                    // Back or a tap outside the dialog answers with an empty array, so the page
                    // can open a new chooser later.
                    builder.setOnCancelListener(dialog -> { mFilePathCallback.onReceiveValue(new Uri[0]); mFilePathCallback = null; });
                    builder.show();
                } else if (MimeType.equalsIgnoreCase("Video")) {
                    CharSequence[] items = new CharSequence[]{"Camera", "Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                    builder.setTitle("Video chooser");
                    // Copies MimeType, which is reassigned above, into a variable the anonymous
                    // listener is allowed to capture.
                    String newMimeType = MimeType;
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                SelectFromCameraVideo();
                            } else {
                                SelectFromStorage(newMimeType);
                            }
                        }
                    });
                    builder.setOnCancelListener(dialog -> { mFilePathCallback.onReceiveValue(new Uri[0]); mFilePathCallback = null; });
                    builder.show();
                } else
                    SelectFromStorage(MimeType);

            }
            // Returning true tells the WebView this client has taken over the request.
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            isShocialLogin = false;
            isOpenDialog = true;
            newWebView = new WebView(view.getContext());
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setSupportMultipleWindows(true);
            webView.getSettings().setDomStorageEnabled(true);
            newWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            });
            customViewContainer.setVisibility(View.VISIBLE);
            // The popup reuses this chrome client, so its uploads, alerts and nested popups use
            // the same handling.
            newWebView.setWebChromeClient(this);
            newWebView.getSettings().setDomStorageEnabled(true);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            customViewContainer.addView(newWebView);

            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Short map links and plus codes open in the maps app, chosen by its package
                    // name.
                    if (url.startsWith("https://goo.gl/maps/") || url.startsWith("http://goo.gl/maps/")
                            || url.startsWith("http://plus.codes") || url.startsWith("https://plus.codes")) {
                        Uri gmmIntentUri = Uri.parse(url);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } else {
                        // Once a sign-in host is seen, isShocialLogin stays set until
                        // deleteCustomDialog. "calendar" links load in the main view, sign-in
                        // pages in the popup, and the rest in the view that raised them; true is
                        // returned because each load is started by hand.
                        if (!isShocialLogin && (url.startsWith("https://m.facebook.com")
                                || url.startsWith("http://m.facebook.com")
                                || url.startsWith("https://accounts.google.com")
                                || url.startsWith("http://accounts.google.com"))) {
                            isShocialLogin = true;
                        }
                        if (url.contains("calendar"))
                            webView.loadUrl(url);
                        else if (isShocialLogin)
                            newWebView.loadUrl(url);
                        else
                            view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    System.out.println("manoj: cheild pageFinish chield:" + url);
                    // && binds tighter than ||, so this reads as (Facebook oauth read page) or
                    // (Google approval page); either one closes the popup.
                    if (url != null && url.startsWith("https://m.facebook.com/v") && url.contains("/dialog/oauth/read")
                            || url.startsWith("https://accounts.google.com/o/oauth2/approval")) {
                        deleteCustomDialog();
                    }
                    super.onPageFinished(view, url);
                }

            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The script is released at once and the message is then shown in the app's own
            // dialog. If the URL can't be parsed, host stays null and the title reads "null
            // says:".
            result.confirm();
            String host = null;
            try {
                host = new java.net.URL(url).getHost();
            } catch (Exception e) {
            }
            StaticData.showAlertDialog(WebviewActivity.this,
                    host + " says:",
                    message, null);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            String host = null;
            try {
                host = new java.net.URL(url).getHost();
            } catch (Exception e) {
            }
            // The dialog can't be cancelled, so only OK or Cancel ends it, and each answers the
            // script once.
            new AlertDialog.Builder(WebviewActivity.this).setTitle(host + " says:").setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel()).show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Ignores the requested orientation and uses the two-argument version.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A show request that arrives while another view is on screen is ended at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            // The main view is hidden while the fullscreen view fills the shared container.
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The third argument, false, means the answer is not saved, so the origin is asked
            // again next time.
            new AlertDialog.Builder(WebviewActivity.this).setMessage(origin + " wants to use your location").setCancelable(false)
                    .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false)).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            // The null check makes repeated hide calls do nothing after the first.
            super.onHideCustomView();
            if (mCustomView == null)
                return;
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);

            customViewContainer.removeView(mCustomView);
            // Tells the WebView that fullscreen has ended, after the view is removed from the
            // container.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;

        }

        private Bitmap mDefaultVideoPoster;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();

    }

    private class WebcromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(WebviewActivity.this).setMessage(origin + " wants to use your location").setCancelable(false)
                    .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false)).show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Removes the popup WebView if there is one, clears both popup flags and hides the shared
     * container. It is called on back press, on main-view loads during sign-in and on the sign-in
     * approval pages.
     */
    private void deleteCustomDialog() {
        if (newWebView != null) {
            newWebView.setVisibility(View.GONE);
            customViewContainer.removeView(newWebView);
            newWebView = null;
        }
        isShocialLogin = false;
        isOpenDialog = false;
        customViewContainer.setVisibility(View.GONE);
    }

    /**
     * Bridge object exposed to page script; its methods run on the WebView's JavaScript bridge
     * thread, not the UI thread.
     */
    private class webviewInterface {

        Context context;

        public webviewInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void downloadImaeg(String base64Data) {
            File docsFolder = new File(StaticData.getStorageDirectory(context), "ColoringBook");
            if (!docsFolder.exists()) {
                docsFolder.mkdirs();
            }
            if (base64Data != null) {
                FileOutputStream fos = null;
                File imageFile = new File(docsFolder, System.currentTimeMillis() + "_Image" + ".jpg");
                try {
                    fos = new FileOutputStream(imageFile);
                    fos.write(Base64.decode(base64Data, Base64.DEFAULT));
                    fos.flush();
                    fos.close();

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    sendIntent.setType("image/*");
                    WebviewActivity.this.startActivity(sendIntent);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void SelectFromStorage(String mediaType) {
        // Without storage permission, the upload is answered empty and permission is requested, so
        // the user must start the upload again after granting it.
        if (permissionManager != null && !permissionManager.isPermissionGranted(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            mFilePathCallback.onReceiveValue(new Uri[0]);
            mFilePathCallback = null;
            permissionManager.askPermission("Enable storage permission to access ");
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            // Image uploads show only images in the picker; any other type allows every kind of
            // file.
            if (mediaType.equalsIgnoreCase("Image")) {
                i.setType("image/*");
            } else {
                i.setType("*/*");
            }
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(i, PICKFILE_REQUEST_CODE);
            }
        }
    }

    /**
     * Request codes that let onActivityResult tell picker results from camera results.
     */
    private static final int PICKFILE_REQUEST_CODE = 441;
    private static final int CAMERA_REQUEST_CODE = 4551;

    /**
     * Needs camera and storage permission, then keeps the target Uri in file so the result handler
     * can find the photo.
     */
    private void SelectFromCameraPic() {
        Log.i("WebFragmentRavi", "website need camera,Checking CameraPermission... ");
        if (permissionManager != null) {
            if (!permissionManager.isPermissionGranted(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE})) {

                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;

                permissionManager.askPermission("Enable camera,storage permission to access ");
            } else {
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                file = Uri.fromFile(getOutputMediaFileImg());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                startActivityForResult(intent,
                        CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Uri of the most recent capture target, read by onActivityResult when the camera returns.
     */
    Uri file;

    /**
     * Like the photo path, but also needs RECORD_AUDIO, since the video records sound.
     */
    private void SelectFromCameraVideo() {
        Log.i("WebFragmentRavi", "website need camera,Checking CameraPermission... ");
        if (permissionManager != null) {
            if (!permissionManager.isPermissionGranted(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO})) {

                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;

                permissionManager.askPermission("Enable camera and storage permission to access ");
            } else {
                final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                file = Uri.fromFile(getOutputMediaFileVideo());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);

                startActivityForResult(intent,
                        CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Builds Pictures/<app name>/IMG_yyyyMMdd_HHmmss.jpg in public storage, or returns null if the
     * folder can't be created. Names go to the second, so two captures in the same second get the
     * same path.
     */
    private File getOutputMediaFileImg() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getApplicationContext().getResources().getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Videos go in the same Pictures folder, named "Video" plus the timestamp with no separator,
     * then ".mp4".
     */
    private File getOutputMediaFileVideo() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getApplicationContext().getResources().getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "Video" + timeStamp + ".mp4");
    }
}
