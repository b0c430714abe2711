/*
 * Switches among three tab fragments (QuestionSubjectFragment, QuestionYearFragment,
 * QuestionTestFragment) inside framelayout_database, driven by three header text views. It also
 * toggles a night-mode preference and offers a share dialog. The static selectedTab records the
 * last tab chosen, and bindViews reads it so a rebuilt view reopens that tab. Share content and
 * handlers are registered on the shared HomePageActivity.umSocialService, both in onCreate and
 * again before each dialog opens. The dialog's index is mapped to a platform through the order of
 * shareTargets.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.activity.HomePageActivity;
import com.callatra.config.ShareConstants;
import com.callatra.interfaceclass.IndexListener;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.ShareChooserDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.b_2;
import com.umeng.socialize.sso.c_2;
import com.umeng.socialize.sso.d;
import com.umeng.socialize.sso.e;
import com.umeng.socialize.weixin.a.a_2;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionDatabaseFragment extends BaseFragment {

    /**
     * Tags used both when adding the tab fragments and when looking them up again, so each tab is
     * created at most once per fragment manager and is later reused.
     */
    private static final String TAG_SUBJECT = "sQuestionSubjectFragment";

    private static final String TAG_YEAR = "sQuestionYearFragment";
    private static  final String TAG_TEST="sQuestionTestFragment";
    private TextView test;

    private TextView sub;
    private TextView year;
    private ImageView share;
    private ImageView iv_nightmod;
    /**
     * Static, so the value outlives this instance and the activity recreation that the night-mode
     * toggle triggers. Only 0, 1 and 2 select a tab; any other value leaves every tab unselected
     * and shows nothing.
     */
    public static int selectedTab=0;

    /**
     * The position in this list is the index ShareChooserDialog reports, so the order set in
     * initShareTargets must match the dialog's layout.
     */
    List<SHARE_MEDIA> shareTargets = new ArrayList<SHARE_MEDIA>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share content is registered here once, then rebuilt on each share click so that it
        // reflects the current ShareConstants values.
        configureShare();
        initShareTargets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_question_database, container, false);
        bindViews(v);

        return v;
    }

    private void bindViews(View v) {
        sub = (TextView) v.findViewById(R.id.tv_tiku_top_subject);
        year = (TextView) v.findViewById(R.id.tv_tiku_top_year);
        test = (TextView) v.findViewById(R.id.tv_tiku_top_test);
        share=(ImageView) v.findViewById(R.id.iv_share);
        iv_nightmod=(ImageView) v.findViewById(R.id.iv_nightmode);
        sub.setOnClickListener(clickListener);
        year.setOnClickListener(clickListener);
        test.setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);
        iv_nightmod.setOnClickListener(clickListener);
        // Restores the remembered tab, so after recreate() the user comes back to the same tab
        // rather than the first one.
        switch(selectedTab){
            case 0:
                setTabSelection(true, false, false);
                showFragment(TAG_SUBJECT);
                break;
            case 1:
                setTabSelection(false, true, false);
                showFragment(TAG_YEAR);
                break;
            case 2:
                setTabSelection(false, false, true);
                showFragment(TAG_TEST);
                break;
            default:
                break;
        }
    }


    /**
     * Each tab case updates selectedTab before switching, so the choice survives the view being
     * rebuilt.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_tiku_top_subject:
                    selectedTab=0;
                    setTabSelection(true, false, false);
                    showFragment(TAG_SUBJECT);
                    break;
                case R.id.tv_tiku_top_year:
                    selectedTab=1;
                    setTabSelection(false, true, false);
                    showFragment(TAG_YEAR);
                    break;
                case R.id.tv_tiku_top_test:
                    selectedTab=2;
                    setTabSelection(false, false, true);
                    showFragment(TAG_TEST);
                    break;
                case R.id.iv_share:
                    // Sharing is offered only after checkLogin passes; the content is rebuilt
                    // first so the dialog sends current values.
                    if(checkLogin()){
                        configureShare();
                        showShareDialog();
                    }

                    break;
                case R.id.iv_nightmode:
                    // Flips the stored flag; with no stored value it reads as false, so the first
                    // click turns night mode on.
                    if(SpUtils.getBoolean("is_night_mode",false,getActivity())){
                        SpUtils.putBoolean("is_night_mode",false,getActivity());
                    }else {
                        SpUtils.putBoolean("is_night_mode",true,getActivity());
                    }
                    // Recreating the activity rebuilds its views so they pick up the new mode;
                    // this fragment then restores its tab from selectedTab.
                    getActivity().recreate();
                    break;
                default:
                    break;
            }
        }
        @SuppressLint("NewApi")
        private void showShareDialog() {
            new ShareChooserDialog(getActivity(), new IndexListener() {

                @Override
                public void onShareTargetSelected(int index) {
                    // The chosen index is looked up in shareTargets. For example, index 2 gives
                    // SHARE_MEDIA.QQ and index 5 gives SHARE_MEDIA.WEIXIN.
                    HomePageActivity.umSocialService.a(getActivity(), shareTargets.get(index),
                            new SocializeListeners.SnsPostListener() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity postData) {
                                    if (stCode == 200) {
                                        switch (platform) {
                                        }
                                    }
                                }
                            });
                }
            }).show();
        }
    };

    /**
     * Sets the selected state of exactly one header view per call site, which the layout can use
     * to highlight the active tab.
     */
    final void setTabSelection(boolean isSubject, boolean isYear, boolean istest) {
        sub.setSelected(isSubject);
        year.setSelected(isYear);
        test.setSelected(istest);

    }

    @SuppressLint("NewApi")
    public void showFragment(String tag) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment showFragment = fm.findFragmentByTag(tag);
        // A tab kept from an earlier view of this fragment still sits in that view's container;
        // detaching and attaching it builds its view again in the current one.
        if (showFragment != null && showFragment.getView() != null && showFragment.getView().getWindowToken() == null) {
            transaction.detach(showFragment).attach(showFragment);
        }
        // All three tabs are hidden in the same transaction before the target is shown, so only
        // one is visible after commit; tabs not yet created are skipped by hideFragment.
        hideFragment(fm.findFragmentByTag(TAG_SUBJECT), transaction);
        hideFragment(fm.findFragmentByTag(TAG_YEAR), transaction);
        hideFragment(fm.findFragmentByTag(TAG_TEST),transaction);

        // A tab fragment is created and added only the first time its tag is not found; later
        // calls just show the existing instance, which keeps its state.
        if (TAG_SUBJECT.equals(tag)) {
            if (null == showFragment) {
                showFragment = new QuestionSubjectFragment();
                transaction.add(R.id.framelayout_database, showFragment, TAG_SUBJECT);
            }
        } else if (TAG_YEAR.equals(tag)) {
            if (null == showFragment) {
                showFragment = new QuestionYearFragment();
                transaction.add(R.id.framelayout_database, showFragment, TAG_YEAR);
            }
        }else if(TAG_TEST.equals(tag)){
            if (null == showFragment) {
                showFragment = new QuestionTestFragment();
                transaction.add(R.id.framelayout_database, showFragment, TAG_TEST);
            }
        }

        // Showing works for both a new and a reused fragment, because show() in the same
        // transaction undoes the hide() queued above for that fragment.
        transaction.show(showFragment);
        transaction.commit();
    }

    /**
     * Tolerates null, since a tab fragment does not exist until it has first been opened.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (null != fragment) {
            transaction.hide(fragment);
        }
    }
    // ---------share
    // 配置各平台的分享处理器和分享内容
    @SuppressLint("NewApi")
    final void configureShare() {
        HomePageActivity.umSocialService.c().a();

        // Values are read fresh on every call, so changes to ShareConstants show up at the next
        // share.
        String docContent = ShareConstants.docContent;
        String TargetUrl = ShareConstants.targetUrl;
        String title = ShareConstants.title;
        UMImage shareImage = new UMImage(getActivity(), ShareConstants.imageUrl);
        // When no image URL is set, the bundled app icon is used as the share image instead.
        if (ShareConstants.imageUrl.equals("")) {
            shareImage = new UMImage(getActivity(),R.drawable.app_icon);
        }
        //2、设置微信分享
        a_2 weXinShareHandler = new a_2(getActivity(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        weXinShareHandler.d(true);
        weXinShareHandler.i();


        //3、设置微信 朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.a(TargetUrl);
        circleMedia.d(title);
        circleMedia.a(shareImage);
        circleMedia.b(docContent);
        HomePageActivity.umSocialService.a(circleMedia);

        c_2 mQQSsoHandler = new c_2(getActivity());
        HomePageActivity.umSocialService.c().a(mQQSsoHandler);
        mQQSsoHandler.c(true);
        mQQSsoHandler.i();


        //5、设置新浪微博 分享内容
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.a(TargetUrl);
        // For Sina the text passed to d() is the URL, title and body joined with no separators;
        // for example "u", "t" and "b" give "utb".
        sinaShareContent.d(TargetUrl + title + docContent);
        sinaShareContent.a(shareImage);
        sinaShareContent.b(docContent);
        HomePageActivity.umSocialService.a(sinaShareContent);
        b_2 sinaSsoHandler = new b_2(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        sinaSsoHandler.i();


        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.a(TargetUrl);
        qzone.d(title);
        // Unlike the other platforms, Qzone is given the launcher drawable from the
        // com.vcyber.afinal resources rather than shareImage.
        qzone.a(new UMImage(getActivity(), com.vcyber.afinal.R.drawable.ic_launcher));
        qzone.b(docContent);
        HomePageActivity.umSocialService.a(qzone);
        e qZoneSsoHandler = new e(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.i();
        //设置qq任务栏分享
        QQShareContent qqShareContent = new QQShareContent(shareImage);
        qqShareContent.d(title);
        qqShareContent.a(TargetUrl);
        qqShareContent.b(docContent);
        HomePageActivity.umSocialService.a(qqShareContent);
        d qZoneSsoHandler1 = new d();
        HomePageActivity.umSocialService.c().a(qZoneSsoHandler1);
        qZoneSsoHandler1.c(true);
        qZoneSsoHandler1.i();
        //设置腾讯微博
        TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
        tencentWbShareContent.a(TargetUrl);
        // Tencent Weibo gets the URL followed by the title, without the body text.
        tencentWbShareContent.d(TargetUrl + title);
        tencentWbShareContent.a(shareImage);
        tencentWbShareContent.b(docContent);
        HomePageActivity.umSocialService.a(tencentWbShareContent);
        //设置微信分享内容
        a_2 weiXinShareHandler = new a_2(getActivity(), "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        weiXinShareHandler.i();
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.a(TargetUrl);
        weiXinShareContent.d(title);
        weiXinShareContent.a(shareImage);
        weiXinShareContent.b(docContent);
        HomePageActivity.umSocialService.a(weiXinShareContent);
    }

    /**
     * Six targets are listed in the order the dialog's indexes 0 to 5 refer to; reordering them
     * changes which platform each choice shares to.
     */
    private void initShareTargets() {
        shareTargets.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        shareTargets.add(SHARE_MEDIA.SINA);
        shareTargets.add(SHARE_MEDIA.QQ);
        shareTargets.add(SHARE_MEDIA.QZONE);
        shareTargets.add(SHARE_MEDIA.TENCENT);
        shareTargets.add(SHARE_MEDIA.WEIXIN);
    }
}
