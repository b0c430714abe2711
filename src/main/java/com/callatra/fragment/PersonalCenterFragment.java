package com.callatra.fragment;

import de.greenrobot.event.EventBus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.prefs.SpUtils;
import com.callatra.activity.CommentMeActivity;
import com.callatra.activity.LoginActivity;
import com.callatra.activity.PersonalInfoEditActivity;
import com.callatra.activity.SetActivity;
import com.callatra.activity.ViewPagerActivity;
import com.callatra.api.HttpHelper;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab. Login state is read from the stored "user_id": an empty value means logged out.
 * Views are refreshed by EventBus string messages handled in onEventMainThread.
 */
public class  PersonalCenterFragment extends BaseFragment {

    private TextView  setButton;
    private TextView  examDayText;
    private TextView  usernameText;
    private TextView  loginInfoText;
    private TextView  schoolText;
    private ImageView sexIcon;
    private ImageView avatarIcon;
    private TextView  commentMeText;
    private TextView  myCommentText;
    private ImageView commentMeBadge;
    private ImageView circleCommentBadge;
    private         RelativeLayout rl_personal_info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registers on every view creation so string events reach onEventMainThread. Nothing shown
        // here unregisters, so a recreated view registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        initViews(view);
        return view;

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            // Ignore rapid repeated clicks
            if (ScreenUtil.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.tv_set:
                    if (checkLogin()){
                        openActivity(SetActivity.class);
                    }

                    break;
                case R.id.tv_username:
                    if(SpUtils.getString("user_id", getActivity(), "").equals("")){
                        openActivity(LoginActivity.class);
                    }

                    break;
                case R.id.rl_personal_info:
                    if (!SpUtils.getString("user_id", getActivity(), "").equals("")){
                        openActivity(PersonalInfoEditActivity.class);
                    }else  {
                        openActivity(LoginActivity.class);
                    }

                    break;
                case R.id.tv_my_comment:
                    if (checkLogin()){

                        // Opening "my comments" clears the stored question-comment flag but,
                        // unlike the comment-me case, neither hides the badge nor posts the event.
                        // The badge catches up only on the next "question_comment_new" event or on
                        // view rebuild.
                        SpUtils.putBoolean("question_comment_new",false,getActivity());

                        Intent intent = new Intent(getActivity(), CommentMeActivity.class);
                        intent.putExtra("title", "我的评论");
                        intent.putExtra("user_id",SpUtils.getString("user_id", getActivity()));
                        // CommentMeActivity picks the list by which id is "0". Here user_id is the
                        // current user and to_user_id is "0"; the comment-me case swaps them.
                        intent.putExtra("to_user_id", "0");
                        startActivity(intent);

                    }
                    break;
                case R.id.tv_comment_me:
                    if (checkLogin()){
                        // The stored flag is cleared before the event is posted, so every
                        // listener, including this fragment, reads false and hides its badge.
                        SpUtils.putBoolean("question_comment_new",false,getActivity());
                        commentMeBadge.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post("question_comment_new");

                        Intent intent = new Intent(getActivity(), CommentMeActivity.class);
                        intent.putExtra("title", "评论我");
                        intent.putExtra("user_id","0");
                        intent.putExtra("to_user_id",SpUtils.getString("user_id", getActivity()));
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_1://我的发表帖子

                    if (checkLogin()){
                        Intent intent = new Intent();
                        intent.putExtra("user_id",SpUtils.getString("user_id", getActivity()));
                        intent.putExtra("title", "我发表的帖子");
                        intent.setClass(getActivity(), MyTopicsActivity.class);
                        startActivity(intent);
                    }



                    break;
                case R.id.tv_2://我回复的帖子

                    if (checkLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ReplyTopicsActivity.class);
                        intent.putExtra("user_id",SpUtils.getString("user_id", getActivity()));
                        // The reply_type value selects the list: "1" is replies written by the
                        // user, "2" is replies to the user's posts.
                        intent.putExtra("reply_type","1");
                        intent.putExtra("title", "我回复的帖子");
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_3://回复我的帖子


                    if (checkLogin()){
                        // Clears the persisted flag and hides the badge. The "circle_comment_new"
                        // event only ever shows the badge, so hiding happens here or on rebuild.
                        SpUtils.putBoolean("circle_comment_new",false,getActivity());
                        circleCommentBadge.setVisibility(View.GONE);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ReplyTopicsActivity.class);
                        intent.putExtra("user_id",SpUtils.getString("user_id", getActivity()));
                        intent.putExtra("reply_type","2");
                        startActivity(intent);
                    }

                    break;
                case R.id.tv_4:
                    if (checkLogin()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyCollectTopicsActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.mycenter_icon:
                    if (SpUtils.getString("user_id", getActivity(), "").equals("")){
                        openActivity(LoginActivity.class);
                    } else {
                        // The viewer takes a list and a start position. The list has a single
                        // entry, the stored avatar URL, so position 0 is the only valid index.
                        ArrayList<String> stringList = new ArrayList<>();
                        stringList.add(SpUtils.getString("avatar", getActivity(), ""));
                        Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                        intent.putExtra("position", 0);
                        intent.putStringArrayListExtra("list", stringList);
                        startActivity(intent);
                    }

                    break;
                default:
                    break;
            }

        }
    };
    @SuppressLint("NewApi")
    private void initViews(View view) {

        setButton    = (TextView) view.findViewById(R.id.tv_set);
        examDayText  = (TextView) view.findViewById(R.id.tv_exam_day);
        usernameText = (TextView) view.findViewById(R.id.tv_username);
        loginInfoText = (TextView) view.findViewById(R.id.tv_login_info);
        schoolText   = (TextView)view.findViewById(R.id.tv_user_school);
        sexIcon      = (ImageView)view.findViewById(R.id.iv_user_sex);
        avatarIcon   = (ImageView) view.findViewById(R.id.mycenter_icon);
        commentMeBadge = (ImageView) view.findViewById(R.id.iv_comment_me_per_new);
        circleCommentBadge = (ImageView) view.findViewById(R.id.iv_tv_3_new);

        // Badges are shown only when their flag is set. Otherwise they keep the visibility set in
        // the layout.
        if (SpUtils.getBoolean("question_comment_new", false,getActivity()) ){
            commentMeBadge.setVisibility(View.VISIBLE);
        }

        if (SpUtils.getBoolean("circle_comment_new", false,getActivity()) ){
            circleCommentBadge.setVisibility(View.VISIBLE);
        }
        rl_personal_info = (RelativeLayout) view.findViewById(R.id.rl_personal_info);

        commentMeText   = (TextView) view.findViewById(R.id.tv_comment_me);
        myCommentText   = (TextView) view.findViewById(R.id.tv_my_comment);

        view.findViewById(R.id.tv_1).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_2).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_3).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_4).setOnClickListener(clickListener);
        avatarIcon.setOnClickListener(clickListener);
        usernameText.setOnClickListener(clickListener);
        setButton.setOnClickListener(clickListener);
        rl_personal_info.setOnClickListener(clickListener);
        commentMeText.setOnClickListener(clickListener);
        myCommentText.setOnClickListener(clickListener);

        if(!SpUtils.getString("user_id", getActivity(), "").equals("")){
            ImageLoader.getInstance().displayImage(SpUtils.getString("avatar", getActivity(), ""), avatarIcon);
            setButton.setVisibility(View.VISIBLE);
            examDayText.setVisibility(View.VISIBLE);
            usernameText.setText(SpUtils.getString("nickname", getActivity(), ""));
            loginInfoText.setVisibility(View.VISIBLE);
            // "now_name" defaults to null, unlike the other keys. If it is unset, setText receives
            // null and shows empty text.
            loginInfoText.setText(SpUtils.getString("now_name",getActivity(),null));
            schoolText.setVisibility(View.VISIBLE);
            schoolText.setText(SpUtils.getString("hospital_name", getActivity(), ""));
            sexIcon.setVisibility(View.VISIBLE);
            // Sex codes are "1" for male and "2" for female. Any other value, including empty,
            // hides the icon.
            if(SpUtils.getString("sex",getActivity(),"").equals("1")){
                sexIcon.setBackgroundResource(R.drawable.male_icon);
            }else if(SpUtils.getString("sex",getActivity(),"").equals("2")){
                sexIcon.setBackgroundResource(R.drawable.female_icon);
            }else{
                sexIcon.setVisibility(View.GONE);
            }
        }



        // This check uses the two-argument getString without an explicit default, unlike the check
        // above. When it passes, the setting request refreshes the countdown.
        if(!SpUtils.getString("user_id",getActivity()).equals("")){
            refreshExamCountdown();
        }

    }


    private void refreshExamCountdown(){
        AjaxParams params = new AjaxParams();

        // This request carries no parameters. Its reply is used only as a gate: a successful code
        // refreshes the exam-day countdown, which is computed locally from stored preferences
        // rather than from the response body.
        HttpHelper.post(getActivity(), "http://api.example:8050/index.php/home/index/setting", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object s) {
                parseSettingResponse((String) s);
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                showToast( strMsg);
            }

            // This runs in the HTTP callback and touches examDayText directly. It assumes the view
            // still exists when the reply arrives.
            public void parseSettingResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");

                    // Only a "200" code refreshes the countdown. Any other code, or a missing one
                    // (optString gives ""), is ignored without notice.
                    if(code.equals("200")){

                        // A new SimpleDateFormat is made on each call because the class is not
                        // thread-safe. The pattern must match the one daysBetween expects for both
                        // arguments.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String date = simpleDateFormat.format(new Date());

                        try {
                            // Days remaining from today until the stored exam date
                            int day = ScreenUtil.daysBetween(date, SpUtils.getString("exam_time",getActivity())+"-24");
                            examDayText.setText(Html.fromHtml( "距离考研<font color='#FEA058'>"+day+"</font>天"));

                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        });
    }
    @SuppressLint("NewApi")
    public void onEventMainThread(String msg){


        // "PersonalCenterFragment" is the refresh message after login state changes. It repaints
        // either the logged-in profile or the logged-out placeholder.
        if(msg.equals("PersonalCenterFragment")){
            if(!SpUtils.getString("user_id", getActivity(), "").equals("")){
                ImageLoader.getInstance().displayImage(SpUtils.getString("avatar", getActivity(), ""), avatarIcon);
                setButton.setVisibility(View.VISIBLE);
                examDayText.setVisibility(View.VISIBLE);
                usernameText.setText(SpUtils.getString("nickname", getActivity(), ""));
                schoolText.setText(SpUtils.getString("hospital_name", getActivity(), ""));
                loginInfoText.setVisibility(View.VISIBLE);
                loginInfoText.setText(SpUtils.getString("now_name",getActivity(),null));
                schoolText.setVisibility(View.VISIBLE);
                sexIcon.setVisibility(View.VISIBLE);
                if(SpUtils.getString("sex",getActivity(),"").equals("1")){
                    sexIcon.setBackgroundResource(R.drawable.male_icon);
                }else if(SpUtils.getString("sex",getActivity(),"").equals("2")){
                    sexIcon.setBackgroundResource(R.drawable.female_icon);
                }else{
                    sexIcon.setVisibility(View.GONE);
                }

                // The setting request runs again after login so the countdown appears without
                // rebuilding the view.
                refreshExamCountdown();

            }else{
                // Both the image and the background are reset to the placeholder so a previously
                // loaded avatar does not stay visible after logout.
                avatarIcon.setImageResource(R.drawable.personal_headimg_icon);
                avatarIcon.setBackgroundResource(R.drawable.personal_headimg_icon);

                setButton.setVisibility(View.GONE);
                examDayText.setVisibility(View.GONE);
                usernameText.setText("点击登录");
                loginInfoText.setVisibility(View.VISIBLE);
                loginInfoText.setText("您还没有登录，没法获取个人信息 ");
                schoolText.setVisibility(View.GONE);
                sexIcon.setVisibility(View.GONE);
            }
        }

        // The badge mirrors the stored flag, so whoever posts this event must update the flag
        // first.
        if(msg.equals("question_comment_new")){
            if (SpUtils.getBoolean("question_comment_new", false,getActivity()) ){
                commentMeBadge.setVisibility(View.VISIBLE);
            }else {
                commentMeBadge.setVisibility(View.INVISIBLE);
            }

        }

        // This event shows the badge without reading the stored flag.
        if(msg.equals("circle_comment_new")){
                circleCommentBadge.setVisibility(View.VISIBLE);
        }


    }
}
