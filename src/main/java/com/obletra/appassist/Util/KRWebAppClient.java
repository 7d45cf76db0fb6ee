/*
 * WebViewClient that logs page events, persists cookies when a page finishes, and routes every URL
 * load through handleUri. handleUri extracts a method name from any URL containing "native" and
 * acts only on "closePopup", which closes the popup on the main activity after a delay. tel: and
 * sms: links launch phone and messaging intents through the stored context. Any other URL returns
 * false, so the WebView loads it. Load errors from both onReceivedError overloads go to
 * processReceivedError.
 */
package com.obletra.appassist.Util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.calvavia.ui.Mains;

public class KRWebAppClient extends WebViewClient {
    /**
     * Context given at construction; used only to start the tel and sms intents.
     */
    private Context mContext;
    String jsCallbackMethod = "";

    public KRWebAppClient(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler finalHandler, SslError error) {
        Log.d("WebAppClient", "onReceivedSslError: " + error);
        // The default WebViewClient behaviour cancels the load on an SSL error, so such pages do
        // not open.
        super.onReceivedSslError(view, finalHandler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d("WebAppClient", "shouldInterceptRequest(String url)");
        return super.shouldInterceptRequest(view, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.d("WebAppClient", "shouldInterceptRequest(WebResourceRequest request)");
        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("WebAppClient", "onPageStarted");
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("WebAppClient", "onPageFinished");

        // Before Lollipop cookies are synced through CookieSyncManager; later levels flush
        // CookieManager so cookies reach storage after each page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.onPageFinished(view, url);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("WebAppClient", "shouldOverrideUrlLoading");
        // API 21+ overload; hands the request's URI to the shared handler.
        return handleUri(view, request.getUrl(), request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("WebAppClient", "shouldOverrideUrlLoading");
        // Older overload; the request is passed as null, which handleUri never reads.
        return handleUri(view, Uri.parse(url), null);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The cast assumes the WebView was created with an Activity context; any other context
        // throws ClassCastException.
        final Activity activity = (Activity) view.getContext();
        int code = error.getErrorCode();

        processReceivedError(activity, code);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The request-based overload exists from API 23, so only at 22 or lower does this
        // deprecated one route errors to processReceivedError; newer levels leave it to super.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            processReceivedError((Activity) view.getContext(), errorCode);
        }
    }

    private void processReceivedError(final Activity activity, int code) {

    }


    //jsInterface Method 호출
    @TargetApi(Build.VERSION_CODES.N)
    public boolean handleUri(WebView view, Uri uri, WebResourceRequest request) {
        String url;
        boolean checker;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = uri.toString();
        } else {
            url = uri.toString();
        }

        Log.d("WebAppClient", "[handleUri] url: " + url);

        // JavaSripte Interface 호출
        String callMethod = "";
        if (uri.toString().contains("native")) {
            if(url.contains("?")){
                callMethod = url.substring(0, url.indexOf("?")).replace("native://", "");
            } else {
                callMethod = url.replace("native://", "");
            }
            Log.d("callMethod",callMethod);
        } else {
            if (url.toLowerCase().startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.d("WebAppClient", "ERROR: " + e.getMessage());
                }
                return true;
            } else if (url.toLowerCase().startsWith("sms:")) {
                // Example "sms:123?body=hi%20there": smsNumber starts as "123?body=hi%20there",
                // bodyIndex is 4, body decodes to "hi there", and smsNumber is cut to "123",
                // dropping the separator before body=.
                String smsNumber = url.substring("sms:".length());

                // Get the message
                String body = null;
                int bodyIndex = smsNumber.indexOf("body=");
                if (bodyIndex != -1) {
                    body = Uri.decode(smsNumber.substring(bodyIndex + "body=".length()));
                    smsNumber = smsNumber.substring(0, bodyIndex - 1);
                }

                // Above KitKat a SENDTO intent on smsto: is used; sms_body is added even when body
                // is null.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
                    sendIntent.putExtra("sms_body", body);
                    try {
                        mContext.startActivity(sendIntent);
                    } catch (Exception e) {
                        Log.d("WebAppClient", "ERROR: " + e.getMessage());
                    }
                } else {
                    // For earlier versions
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("address", smsNumber);
                    if (body != null) {
                        sendIntent.putExtra("sms_body", body);
                    }
                    try {
                        mContext.startActivity(sendIntent);
                    } catch (Exception e) {
                        Log.d("WebAppClient", "ERROR: " + e.getMessage());
                    }
                }
                // tel and sms links always return true, so the WebView never navigates to them
                // even when starting the activity fails and is only logged.
                return true;
            }
        }

        // callMethod stays empty for ordinary URLs, which reach the default branch and return
        // false.
        switch (callMethod) {
            case "closePopup":
                // The Handler binds to the calling thread, which for these callbacks is the UI
                // thread; closePopup runs 100 ms later, outside this callback, and requires the
                // main activity to be a Mains.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Mains) JApp.mainActivity).closePopup();
                    }
                }, 100);
                checker = true;
                break;
            default:
                Log.d("WebAppClient", "log: jsCallbackMethod " + jsCallbackMethod);
                checker = false;
                break;
        }
        return checker;
    }
}
