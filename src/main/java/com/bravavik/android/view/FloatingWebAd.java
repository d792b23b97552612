/*
 * Shows a full-screen web ad over the activity's content view and places touch areas on it at
 * positions that the page reports as percentages. init stores the activity, slot and URL and
 * creates the FloatWebView with the listener below, so it must run before show. show attaches the
 * view and loads the URL. Page callbacks then draw the transparent entrance area and the close
 * button, and they store a report URL and fetch the activity data. Tapping the entrance posts the
 * report and opens the activity page, either as FoxActivity or as a popup dialog with its own web
 * view. The host routes back presses to goBack and teardown to destroy; hide removes every
 * overlay.
 */
package com.bravavik.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxFloatWebActivityBean;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseLogger;
import com.bravavik.android.base.util.FoxBaseSPUtils;
import com.bravavik.android.base.util.FoxBaseScreenUtils;
import com.bravavik.android.base.util.xpopup.XPopup;
import com.bravavik.android.base.util.xpopup.core.BasePopupView;
import com.bravavik.android.base.util.xpopup.interfaces.XPopupCallback;
import com.bravavik.android.nativead.AdWebView;
import com.bravavik.android.nativead.util.TuiaUtil;
import com.bravavik.android.view.bean.FloatWebBean;
import com.bravavik.android.view.video.utils.FoxGsonUtil;

public class FloatingWebAd {

    private Activity mActivity;
    /**
     * True while floatWebView is attached to rootView; it keeps show from adding the view twice.
     */
    private boolean webViewShowing = false;
    private boolean touchAreaShowing = false;
    /**
     * Set when the entrance is tapped and cleared by goBack and hide; nothing in this class reads
     * it for a decision.
     */
    private boolean webViewActivityShowing = false;
    private View touchView;
    private View closeTouchView;//关闭按钮
    private ViewGroup rootView;
    private String mUrl;
    private boolean mUseSysActionBar;
    private String mReportUrl;
    private String mAdslotId;
    /**
     * Activity data from the last successful fetch; jumpToActivity does nothing while it is null.
     */
    private FoxFloatWebActivityBean.DataBean data;
    private FloatWebView floatWebView;
    private BasePopupView mActivityDialog;
    /**
     * The page's callbacks may arrive off the UI thread, so every view change below is posted with
     * runOnUiThread.
     */
    private FloatWebView.OnEventListener eventListener = new FloatWebView.OnEventListener() {
        @Override
        public void reportEntrancePosition(String s) {
            FoxBaseLogger.jLog().v("entrance area info="+s);
            try {
                // A payload that parses to null returns early and one that throws is printed;
                // either way no view changes.
                final FloatWebBean.AreaInfo areaInfo = FoxGsonUtil.GsonToBean(s, FloatWebBean.AreaInfo.class);
                if(areaInfo == null){
                    return;
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAndDrawTouchView(
                                areaInfo.getLeft(),
                                areaInfo.getTop(),
                                areaInfo.getWidth(),
                                areaInfo.getHeight()
                        );
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void reportClosePosition(String s) {
            FoxBaseLogger.jLog().v("close area info="+s);
            try {
                final FloatWebBean.AreaInfo areaInfo = FoxGsonUtil.GsonToBean(s, FloatWebBean.AreaInfo.class);
                if(areaInfo == null){
                    return;
                }

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initAndDrawCloseTouchView(
                                areaInfo.getLeft(),
                                areaInfo.getTop(),
                                areaInfo.getWidth(),
                                areaInfo.getHeight()
                        );
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void reportEntranceData(String s) {
            FoxBaseLogger.jLog().v("click data info="+s);
            try {
                final FloatWebBean.ClickInfo info = FoxGsonUtil.GsonToBean(s, FloatWebBean.ClickInfo.class);
                if(info == null){
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The report URL is stored at once, but data arrives asynchronously, so a
                        // tap before the response comes back only updates the flags.
                        mReportUrl = info.getReportClickUrl();
                        getActualActivityUrl(info.getGetActivityUrl());
                    }
                });

            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void close() {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hide();
                    // References are dropped after hide; a new init is needed to create another
                    // FloatWebView.
                    floatWebView = null;
                    touchView = null;
                    closeTouchView = null;
                }
            });
        }

        @Override
        public void closeViewHide() {
           mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(closeTouchView != null){
                        // Only the close button is removed; the web view and the entrance area
                        // stay.
                        rootView.removeView(closeTouchView);
                        closeTouchView = null;
                    }
                }
            });
        }
    };
    private AdWebView mWebView;
    private String mKey;

    /**
     * The key is used as the shared-preference key for the slot id and is passed to the activity
     * page and the popup.
     */
    public FloatingWebAd(String key){
        mKey = key;
    }

    public void init(Activity activity, int adslotId, String url) {
        // Defaults to not touching the system action bar, which makes setSystemUIVisible a no-op.
        init(activity, adslotId, url, false);
    }

    public void init(Activity activity, int adslotId, String url, boolean useSysActionBar) {
        this.mActivity = activity;
        mAdslotId = String.valueOf(adslotId);
        mUrl = url;
        mUseSysActionBar = useSysActionBar;
        // android.R.id.content is the FrameLayout that holds the activity layout, so overlays
        // added to it are placed with FrameLayout margins.
        rootView = this.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        floatWebView = new FloatWebView(activity);
        floatWebView.setOnEventListener(eventListener);

    }


    private void getActualActivityUrl(String url){
        FoxBaseLogger.jLog().v("getActivityUrl:"+url);
        OkGo.<String> get(url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        if(response == null || response.body() == null){
                            FoxBaseLogger.jLog().e("getActivityUrl return error!");
                            return;
                        }

                        try {
                            FoxFloatWebActivityBean bean = FoxGsonUtil.GsonToBean(response.body(), FoxFloatWebActivityBean.class);
                            // data is replaced only when the response carries a non-empty
                            // activityUrl; otherwise the earlier value stays. A null getData()
                            // throws inside the try and is logged as a parse error.
                            if (bean == null || TextUtils.isEmpty(bean.getData().getActivityUrl())) {
                                return;
                            }
                            data = bean.getData();

                        } catch (Exception e){
                            FoxBaseLogger.jLog().e("parse FoxFloatWebActivityBean error!");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        // Request errors are only logged; data keeps its earlier value.
                        FoxBaseLogger.jLog().e("getActivityUrl request error:"+response.message());
                    }
                });
    }

    /**
     * 初始化透明触摸view
     */
    private void initAndDrawTouchView(final float ratioLeft, final float ratioTop, final float ratioWidth, final float ratioHeight){
        // Removing the previous area first keeps repeated reports from stacking views.
        if(touchView != null){
            rootView.removeView(touchView);
        }

        setSystemUIVisible(true);

        // Ratios are percentages of the root size; for example, a 1080 px wide root with ratioLeft
        // 10 gives a left margin of 108, and ratioWidth 25 gives a width of 270, with the fraction
        // truncated by the cast.
        int left = (int)(rootView.getWidth() * ratioLeft * 0.01);
        int top = (int)(rootView.getHeight() * ratioTop * 0.01);
        int width = (int)(rootView.getWidth() * ratioWidth * 0.01);
        int height = (int)(rootView.getHeight() * ratioHeight * 0.01);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins(left, top, 0, 0);
        touchView = new View(mActivity);
        touchView.setBackgroundColor(Color.TRANSPARENT);
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener consumes every event so touches never reach the web view below; the
                // action runs only on ACTION_UP.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    jumpToActivity();
                    touchAreaShowing = false;
                    //无论哪种形式，肯定隐藏系统actionBar
                    setSystemUIVisible(false);
                    webViewActivityShowing = true;
                }
                return true;
            }
        });

        rootView.addView(touchView, lp);
        touchAreaShowing = true;
        webViewActivityShowing = false;
    }

    private void initAndDrawCloseTouchView(final float ratioLeft, final float ratioTop, final float ratioWidth, final float ratioHeight){
        if(closeTouchView != null){
            rootView.removeView(closeTouchView);
        }

        int left = (int)(rootView.getWidth() * ratioLeft * 0.01);
        int top = (int)(rootView.getHeight() * ratioTop * 0.01);
        int width = (int)(rootView.getWidth() * ratioWidth * 0.01);
        int height = (int)(rootView.getHeight() * ratioHeight * 0.01);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins(left, top, 0, 0);
        closeTouchView = new View(mActivity);
        // Sized and placed with the same percentage math as the entrance area, but drawn with the
        // close icon.
        closeTouchView.setBackgroundResource(R.drawable.icon_close);
        closeTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    // The overlays are hidden first, then the web view is told about the click
                    // through tagOnClick with the value 2.
                    hide();
                    floatWebView.tagOnClick(2);
                    setSystemUIVisible(true);
                }
                return true;
            }
        });

        rootView.addView(closeTouchView, lp);
    }

    private void setSystemUIVisible(boolean visible) {

        if(mActivity != null){

            // Acts only when useSysActionBar was requested and the activity is an
            // AppCompatActivity with a support action bar; otherwise it does nothing.
            if(!mUseSysActionBar){
                return;
            }


            if(mActivity instanceof AppCompatActivity){
                try {
                    AppCompatActivity activity = (AppCompatActivity) this.mActivity;

                    if(activity.getSupportActionBar() == null){
                        return;
                    }

                    if (visible) {

                        activity.getSupportActionBar().show();

                    } else {

                        activity.getSupportActionBar().hide();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    private void jumpToActivity(){
        // Both the fetched data and the report URL are needed; without either a tap does nothing.
        if(data == null || TextUtils.isEmpty(mReportUrl)){
            return;
        }

        // The report is sent without waiting, and its result is ignored.
        OkGo.<String> post(mReportUrl)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                             }
                         });


        String url = data.getActivityUrl();
        //这个地方需要webView跳转（或者回调Activity内置webView跳转）
        FoxBaseLogger.jLog().v("悬浮升级真实活动页："+url);
        // activityMark 1 opens FoxActivity and 2 opens the popup; any other value only sends the
        // report.
        if(data.getActivityMark() == 1){
            openFoxActivity(url);
        } else if(data.getActivityMark() == 2){
            openNativeActivity(url);
        }
    }

    private void openFoxActivity(String url){
        FoxBaseLogger.jLog().d("——>openFoxActivity:url->" + url);
        // The slot id is saved under mKey before the activity starts, and only when a key was
        // given.
        if (!TextUtils.isEmpty(mKey)) {
            FoxBaseSPUtils.getInstance().setString(mKey, mAdslotId);
        }
        FoxActivity.starActivity(mActivity,mKey,url,9);
    }

    private void openNativeActivity(String url){
        // The dialog is built once and reused; while it exists, the url argument is not used and
        // the existing dialog is shown again. onDismiss clears it, so the next tap builds a new
        // one with the current URL.
        if(mActivityDialog == null){

            mActivityDialog = new XPopup.Builder(mActivity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .autoDismiss(false)
                    .enableDrag(false)
                    .hasShadowBg(true)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            try {
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                if (mActivityDialog != null) {
                                    mActivityDialog.setLayoutParams(lp);
                                }
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onDismiss() {

                            if(floatWebView != null){
                                // On dismiss the float view is set back to not consuming, and the
                                // popup's web view is torn down.
                                floatWebView.setConsume(false);
                            }
                            destroyActivityWeb();

                            mActivityDialog = null;
                        }
                    })
                    .asCustom(new PopupActivityDialog(mActivity, mAdslotId, mKey, url));

            ((PopupActivityDialog) mActivityDialog).setBackVisibility(false);
            ((PopupActivityDialog) mActivityDialog).setProgressBarVisibility(false);

            // The size is set before the web view is taken so the content fills the screen in the
            // current orientation.
            resetDialogSize();

            mWebView = ((PopupActivityDialog) mActivityDialog).getWebView();

        }

        mActivityDialog.show();
    }

    private boolean isDestroyed = false;
    private void destroyActivityWeb(){
        if(mWebView != null){
            // Loading empty content and clearing history before detach and destroy stops the page
            // and drops its back stack.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            if(mWebView.getParent() != null){
                ((ViewGroup)mWebView.getParent()).removeAllViews();
            }
            mWebView.destroy();

            isDestroyed = true;
        }
    }

    /**
     * Returns true when it handled the back press: it steps back in the popup's web history, or
     * else tears down and dismisses the popup. It returns false when no popup is showing, so the
     * host handles the press.
     */
    public boolean goBack(){
        if(webViewActivityShowing){
            webViewActivityShowing = false;
        }

        if(mActivityDialog != null && mActivityDialog.isShow()){
            if(mWebView != null && mWebView.canGoBack()){
                mWebView.goBack();
                return true;
            }

            if(!isDestroyed){
                destroyActivityWeb();
            }

            mActivityDialog.dismiss();

            return true;
        }

        return false;
    }

    private void resetDialogSize(){
        try {

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mActivityDialog.setLayoutParams(lp);

            FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) mActivityDialog.getPopupContentView().getLayoutParams();

            // For example, on a 1080x1920 screen the content is 1080x1920 in portrait and
            // 1920x1080 in landscape.
            if (FoxBaseScreenUtils.isPortrait()){

                contentLp.width = TuiaUtil.getScreenShortSide();
                contentLp.height = TuiaUtil.getScreenLongSide();
            } else {
                contentLp.width = TuiaUtil.getScreenLongSide();
                contentLp.height = TuiaUtil.getScreenShortSide();
            }

            mActivityDialog.getPopupContentView().setLayoutParams(contentLp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void show(){

        // The view is attached only once, but every call reloads mUrl.
        if(!webViewShowing) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.addView(floatWebView, lp);
            webViewShowing = true;
        }

        floatWebView.loadUrl(mUrl);
    }

    public void hide(){

        if(floatWebView != null && webViewShowing){
            // Loading about:blank before removal stops the ad page from running while detached.
            floatWebView.loadUrl("about:blank");
            rootView.removeView(floatWebView);
            webViewShowing = false;
        }

        // touchView and closeTouchView keep their references here; the draw methods remove any
        // previous view before adding a new one.
        if(touchView != null){
            rootView.removeView(touchView);
            touchAreaShowing = false;
        }

        if(closeTouchView != null){
            rootView.removeView(closeTouchView);
        }

        if(webViewActivityShowing){
           webViewActivityShowing = false;
        }

    }

    public void destroy(){

        // The popup's web view is destroyed before the dialog is dismissed, then hide removes the
        // floating overlays.
        if(mActivityDialog != null && mActivityDialog.isShow()){

            if(!isDestroyed){
                destroyActivityWeb();
            }

            mActivityDialog.dismiss();

        }

        hide();
    }


}
