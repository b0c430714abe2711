/*
 * Shows the signed-in user's profile from values cached through SpUtils and lets the user edit it
 * after pressing the action-bar right button. On setup it fetches the choice lists for current
 * school, current major, target school, target major and exam time. In edit mode, tapping a row
 * opens a selection activity with the matching list and a request code, and onActivityResult
 * stores the returned id and title. Leaving edit mode posts the ids, sex and exam time to the
 * server, and on success writes them back to preferences and posts an EventBus string event. A new
 * avatar comes from a camera-or-gallery popup, passes through the ImagePicker/PhotoHelper
 * callbacks, is saved as a bitmap file and is uploaded on its own.
 */
package com.callatra.activity;

import de.greenrobot.event.EventBus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.psygarden.view.PagePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.api.HttpHelper;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.callatra.util.ScreenUtil;
import com.callatra.util.FileUtils;
import com.callatra.util.crop.ImagePickCallback;
import com.callatra.util.crop.PhotoHelper;
import com.callatra.util.crop.ImagePicker;
import com.callatra.util.crop.ImageUtils;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc :个人资料界面
 */

public class PersonalInfoEditActivity extends BaseActivity implements ImagePickCallback {

    private  ImageView avatarView;
    private  TextView nicknameView,sexView,nowSchoolView,nowMajorView,targetSchoolView,targetMajorView,examTimeView;

    /**
     * Ids of the chosen schools and majors, plus the sex code ("1" or "2" from the picker).
     * initViews overwrites them from preferences, onActivityResult and the sex picker change them,
     * and saveUserInfo sends them.
     */
    private String nowMajorId="",nowSchoolId="",targetSchoolId="", targetMajorId,sex="";
    /**
     * Choice lists filled by loadChoices. Each stays null until its part of the response parses,
     * and every picker row tests for null and shows a toast instead of opening.
     */
    public ArrayList<MessProvinceBean> provinceList;
    public ArrayList<MessTargetBean> targetSchoolList;
    public ArrayList<MessNowmajorBean> nowMajorList;
    public ArrayList<MessTargetmajorBean> targetMajorList;
    /**
     * Kept as a List of plain strings and cast to Serializable when passed to the exam-time
     * picker.
     */
    List<String> examTimeList;

    /**
     * Local file of the last saved avatar bitmap. onImagePicked or onImageCropped sets it just
     * before each uploadAvatar call.
     */
    private String avatarPath = "";

    /**
     * Every click case except the right button acts only when this is 2. toggleEditMode and a
     * successful saveUserInfo set it back to 1.
     */
    private int editMode = 1;// 模式1 浏览，2 修改

    private PagePickerView pagePicker;

    /**
     * Set by the request-code-5 result and written to preferences on a successful save; the
     * request itself sends the text of examTimeView.
     */
    private String examTime;
    /**
     * Rebuilt from the external storage directory each time the photo row is tapped in edit mode.
     */
    private String tempPhotoUri;
    /**
     * Shared with PhotoHelper through getImagePicker; its flags are reset and set again before
     * each camera or gallery intent.
     */
    ImagePicker imagePicker;
    /**
     * Built on the first showPhotoPopup call and reused for later calls.
     */
    private PopupWindow photoPopup;
    private FileUtils fileHelper;


    @Override
    public void setupLayout() {
        // Created first so it exists before any popup click or PhotoHelper callback reads it.
        imagePicker = new ImagePicker(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("修改");
        setTitleText("个人资料");
        setContentView(R.layout.activity_personal_info_edit);
        // Asynchronous; the picker rows only work once its response has filled the lists.
        loadChoices();
    }
    /**
     * Posts an empty parameter map and, when "code" is "200", re-parses the "data" value as an
     * object. It reads the keys now, target, now_major, target_major and exam_time, in that order,
     * into the five lists with Gson.
     */
    public void loadChoices() {
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(context, "http://api.example:8050/index.php/User/Data/data", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr, String tag) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // getString turns a numeric code into text as well, so both 200 and "200" pass
                    // this test.
                    if (jsonObj.getString("code").equals("200")) {
                        Gson gson = new Gson();
                        String data = jsonObj.getString("data");
                        // getString returns the text of a nested object, so "data" works whether
                        // it arrives as an object or as a JSON string.
                        JSONObject jsonObj1=new JSONObject(data);
                        String now=jsonObj1.getString("now");
                        // The anonymous TypeToken keeps the generic element type, which erasure
                        // would otherwise lose. Gson builds an ArrayList for a List type, which is
                        // why the result fits the ArrayList field.
                        provinceList=gson.fromJson(now,
                                new TypeToken<List<MessProvinceBean>>(){}.getType());

                        String target=jsonObj1.getString("target");
                        targetSchoolList=gson.fromJson(target,
                                new TypeToken<List<MessTargetBean>>(){}.getType());
                        String now_major=jsonObj1.getString("now_major");
                        nowMajorList=gson.fromJson(now_major,
                                new TypeToken<List<MessNowmajorBean>>(){}.getType());
                        String target_major=jsonObj1.getString("target_major");
                        targetMajorList=gson.fromJson(target_major,
                                new TypeToken<List<MessTargetmajorBean>>(){}.getType());
                        String exam_time=jsonObj1.getString("exam_time");
                        examTimeList=gson.fromJson(exam_time,
                                new TypeToken<List<String>>(){}.getType());

                    }
                } catch (Exception e) {}
            }
        }, new Response.ErrorListener() {
            // On a network error all lists stay null, so every picker row answers with the failure
            // toast.
            @Override
            public void onErrorResponse(VolleyError error, String tag) {
            }
        });
    }

    /**
     * One shared listener dispatches on the view id. The nickname row is registered but has no
     * case, so its clicks reach default and do nothing.
     */
    @Override
    public void bindListeners() {
        rightButton.setOnClickListener(clickListener);
        findViewById(R.id.llay_photo).setOnClickListener(clickListener);
        findViewById(R.id.llay_nickname).setOnClickListener(clickListener);
        findViewById(R.id.llay_sex).setOnClickListener(clickListener);
        findViewById(R.id.rl_university).setOnClickListener(clickListener);
        findViewById(R.id.rl_university_major).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_university).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_major).setOnClickListener(clickListener);
        findViewById(R.id.rl_exams_time).setOnClickListener(clickListener);
        findViewById(R.id.rl_modify_pwd).setOnClickListener(clickListener);
    }
    /**
     * Going from 1 to 2 shows the row arrows and turns labels black. Going from 2 to 1 turns them
     * light gray and then saves, so saving happens only when the user leaves edit mode.
     */
    private void toggleEditMode() {
        if (editMode == 1) {
            editMode = 2;
            rightButton.setText("保存");
            findViewById(R.id.iv_arrow1).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow3).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow4).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow5).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow6).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow7).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow8).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow9).setVisibility(View.VISIBLE);
            // Black text marks the values as editable; the else branch and a successful save
            // switch them back to gray_light.
            sexView.setTextColor(getResources().getColor(R.color.black));
            nowSchoolView.setTextColor(getResources().getColor(R.color.black));
            nowMajorView.setTextColor(getResources().getColor(R.color.black));
            targetSchoolView.setTextColor(getResources().getColor(R.color.black));
            targetMajorView.setTextColor(getResources().getColor(R.color.black));
            examTimeView.setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.black));
        } else {
            editMode = 1;
            rightButton.setText("修改");
            findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
            sexView.setTextColor(getResources().getColor(R.color.gray_light));
            nowSchoolView.setTextColor(getResources().getColor(R.color.gray_light));
            nowMajorView.setTextColor(getResources().getColor(R.color.gray_light));
            targetSchoolView.setTextColor(getResources().getColor(R.color.gray_light));
            targetMajorView.setTextColor(getResources().getColor(R.color.gray_light));
            examTimeView.setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.gray_light));
            ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
            // The screen is already back in browse mode before the request answers. A failed save
            // shows a toast and keeps that state, but the edited values stay in the fields.
            saveUserInfo();
        }
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent per click; only the picker cases fill it.
            Intent intent=new Intent();
            switch (v.getId()) {
                // The right button toggles the mode whatever the current state; every other case
                // checks editMode first.
                case R.id.btn_actionbar_right:
                    toggleEditMode();
                    break;
                case R.id.llay_photo:// 照片
                    if (editMode == 2) {
                        tempPhotoUri = "file://"
                                + Environment.getExternalStorageDirectory().getPath() + "/"
                                + "temp.jpg";
                        // The popup is the only way into the camera or gallery flow.
                        showPhotoPopup(v);
                    }
                    break;
                case R.id.llay_sex:// 性别
                    if (editMode == 2) {
                        showSexPicker(4);
                    }
                    break;
                case R.id.rl_university: //现在的学校
                    if (editMode == 2) {
                        // Returning here ends onClick for this tap; the list becomes available
                        // only after a successful loadChoices.
                        if(provinceList ==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        // The request code and the "flag" extra are the same number (1 current
                        // school, 3 current major, 2 target school, 4 target major, 5 exam time),
                        // and onActivityResult routes results by that code.
                        intent.putExtra("messProvinceBeans",provinceList);
                        // school_type "1" marks the current-school list and "2" the target-school
                        // list; major_type uses the same split below.
                        intent.putExtra("school_type","1");
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, 1);
                    }
                    break;
                case R.id.rl_university_major: //现在的专业
                    if (editMode == 2) {
                        if(nowMajorList ==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messNowmajorBeans",nowMajorList);
                        intent.putExtra("major_type","1");
                        intent.putExtra("flag", 3);
                        startActivityForResult(intent, 3);
                    }
                    break;
                case R.id.rl_exams_university: //目标学校
                    if (editMode == 2) {
                        if(targetSchoolList ==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(getApplicationContext(), RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetBeans",targetSchoolList);
                        intent.putExtra("school_type","2");
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 2);
                    }
                    break;
                case R.id.rl_exams_major: //目标专业
                    if (editMode == 2) {
                        if(targetMajorList ==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(context, RegisterSelectOneActivity.class);
                        intent.putExtra("messTargetmajorBeans",targetMajorList);
                        intent.putExtra("major_type","2");
                        intent.putExtra("flag", 4);
                        startActivityForResult(intent, 4);
                    }
                    break;
                case R.id.rl_exams_time: //目标考研时间
                    if (editMode == 2) {
                        if(examTimeList ==null){
                            showToast("获取信息失败");
                            return;
                        }
                        intent.setClass(context, RegisterSelectThreeActivity.class);
                        // The cast is needed because the field is declared as List; the ArrayList
                        // Gson built is Serializable.
                        intent.putExtra("exam_time",(Serializable)examTimeList);
                        intent.putExtra("flag",5);
                        startActivityForResult(intent, 5);
                    }
                    break;
                case R.id.rl_modify_pwd:// 点击修改密码
                    if (editMode == 2) {
                        // A separate Intent carrying only the "type" extra, started without
                        // waiting for a result.
                        Intent intent1=new Intent();
                        intent1.setClass(context, ForgetPwdPhoneActivity.class);
                        intent1.putExtra("type",2);
                        startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Builds the popup on the first call only; later calls reuse it and the listeners set here.
     */
    private void showPhotoPopup(View v) {
        if (photoPopup == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.popup_photo_select, null);
            TextView camera = (TextView) rootView.findViewById(R.id.tv_pop_camera);
            TextView selectPhoto = (TextView) rootView.findViewById(R.id.tv_pop_select_photo);
            ImageView cancel = (ImageView) rootView.findViewById(R.id.iv_popup_cancel);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each source first dismisses the popup, then resets the picker and sets
                    // enabled to true and compress to false before building its intent. Because
                    // compress is false, onImageCropped always puts the bitmap in avatarView.
                    photoPopup.dismiss();
                    imagePicker.reset();
                    imagePicker.enabled = true;
                    imagePicker.compress = false;
                    Intent intent = PhotoHelper.buildCameraIntent(imagePicker);
                    // The result of this request, like the gallery one below, reaches
                    // PhotoHelper.handleResult in onActivityResult and comes back through the
                    // ImagePickCallback methods.
                    startActivityForResult(intent, 128);
                }
            });
            selectPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    photoPopup.dismiss();
                    imagePicker.reset();
                    imagePicker.enabled = true;
                    imagePicker.compress = false;

                    Intent intent = PhotoHelper.buildGalleryIntent(imagePicker);
                    startActivityForResult(intent, 127);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    photoPopup.dismiss();
                }
            });
            // Full-screen size so the popup layout covers the whole activity.
            photoPopup = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        // Focusable and outside-touchable, together with the non-null background drawable set
        // below, let a touch outside or the back key dismiss the popup. These are set again on
        // every show.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // Replaced on every show with a listener that does nothing.
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        // Centered over the tapped row's window.
        photoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first handed to PhotoHelper.handleResult, including the picker codes 1
        // to 5. The camera and gallery codes fall to default in the switch below.
        super.onActivityResult(requestCode, resultCode, data);

        PhotoHelper.handleResult(this, requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent overwrites the id and title with its
        // extras, which are null when absent. A result with no Intent changes nothing.
        if (data != null){
            switch (requestCode) {
                case 1:
                        nowSchoolId = data.getStringExtra("id");
                        nowSchoolView.setText(data.getStringExtra("title"));
                    break;
                case 2:
                        targetSchoolId = data.getStringExtra("id");
                        targetSchoolView.setText(data.getStringExtra("title"));
                    break;
                case 3:
                        nowMajorId = data.getStringExtra("id");
                        nowMajorView.setText(data.getStringExtra("title"));
                    break;
                case 4:
                        targetMajorId = data.getStringExtra("id");
                        targetMajorView.setText(data.getStringExtra("title"));
                    break;
                case 5:
                        // The "time" extra feeds both the field and the view; this case runs on
                        // into default, which only breaks.
                        examTime = data.getStringExtra("time");
                        examTimeView.setText(data.getStringExtra("time"));
                default:
                    break;
            }
        }
    };
    /**
     * Sends a multipart request with the avatar file and the stored token and secret.
     */
    protected void uploadAvatar() {
        AjaxParams params = new AjaxParams();
        try {
            // If the file is missing, put throws before token and secret are added, and the
            // request still goes out with none of the three.
            params.put("avatar", new File(avatarPath));
            params.put("token", SpUtils.getString("token",context, ""));
            params.put("secret",SpUtils.getString("secret",context, ""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpHelper.upload(context, "http://api.example:8050/index.php/user/index/avatar", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Success goes through handleResponse, which also hides the progress dialog shown
                // in onStart.
                handleResponse(result);
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure shows the library's message and hides the dialog.
                showToast(strMsg);
                hideProgressDialog();
            }

            // On code "200" it stores "data" as the new avatar value in preferences, which
            // initViews passes to ImageLoader on later openings. It then posts the
            // "PersonalCenterFragment" event; other codes show the server message.
            public void handleResponse(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonobject = new JSONObject(data);
                    if (jsonobject.optString("code").equals(
                            "200")) {
                        SpUtils.putString("avatar", jsonobject.optString("data"), context);
                        EventBus.getDefault().post("PersonalCenterFragment");
                        showToast("上传成功");
                    } else {
                        showToast(jsonobject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Outside the try, so the dialog is hidden after success, server error and JSON
                // error alike.
                hideProgressDialog();
            }
        });

    }
    
    /**
     * Sends every editable field at once, not just the changed ones. sex stays the preference
     * value, or "" when none is stored, unless the picker set it.
     */
    protected void saveUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.getString("token",context, ""));
        params.put("secret",SpUtils.getString("secret",context, ""));
        params.put("now_major_id",nowMajorId);
        params.put("now_id",nowSchoolId);
        params.put("target_major_id",targetMajorId);
        params.put("target_id",targetSchoolId);
        // The exam time is taken from the displayed text, trimmed, not from the examTime field.
        params.put("exam_time",examTimeView.getText().toString().trim());
        params.put("sex",sex);
        HttpHelper.post(context, "http://api.example:8050/index.php/user/index/edit", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr, String tag) {
                try {
                    JSONObject jsonobject = new JSONObject(jsonStr);
                    // On code "200" it puts the browse-mode UI back, as toggleEditMode's else
                    // branch already did, then shows a toast and persists the new values.
                    if (jsonobject.optString("code").equals("200")) {
                        editMode = 1;
                        rightButton.setText("修改");
                        findViewById(R.id.iv_arrow1).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow3).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow4).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow5).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow6).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow7).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow8).setVisibility(View.GONE);
                        findViewById(R.id.iv_arrow9).setVisibility(View.GONE);
                        sexView.setTextColor(getResources().getColor(R.color.gray_light));
                        targetMajorView.setTextColor(getResources().getColor(R.color.gray_light));
                        examTimeView.setTextColor(getResources().getColor(R.color.gray_light));
                        nowMajorView.setTextColor(getResources().getColor(R.color.gray_light));
                        nowSchoolView.setTextColor(getResources().getColor(R.color.gray_light));
                        targetSchoolView.setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_university_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_university_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_major_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_exams_time_txt)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_photo_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_sex_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        ((TextView) findViewById(R.id.tv_modify_pwd_str)).setTextColor(getResources().getColor(R.color.gray_light));
                        showToast("修改成功");

                        // The keys match the ones initViews reads, so reopening the screen shows
                        // the saved ids and names. Names are copied from the TextViews rather than
                        // from the selection results.
                        SpUtils.putString("sex",sex, context);
                        SpUtils.putString("sex_str",sexView.getText().toString(), context);
                        SpUtils.putString("target_major_id",targetMajorId, context);
                        SpUtils.putString("target_major_name",targetMajorView.getText().toString(), context);
                        // The examTime field is stored here, while the request sent the view text.
                        SpUtils.putString("exam_time",examTime, context);
                        SpUtils.putString("now_id",nowSchoolId, context);
                        SpUtils.putString("now_name",nowSchoolView.getText().toString(), context);
                        SpUtils.putString("now_major_id",nowMajorId, context);
                        SpUtils.putString("now_major_name",nowMajorView.getText().toString(), context);
                        SpUtils.putString("target_id",targetSchoolId, context);
                        SpUtils.putString("target_name",targetSchoolView.getText().toString(), context);

                        // Posts a plain String event; this activity's own onEventMainThread does
                        // nothing with it.
                        EventBus.getDefault().post("PersonalCenterFragment");
                    } else {
                        showToast(jsonobject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, server error and JSON error alike.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, String tag) {
                hideProgressDialog();
                // Network errors show the Volley error message and do not restore edit mode.
                showToast(error.getMessage());

            }
        });
    }

    /**
     * Finds the views and seeds the ids and labels from preferences with "" defaults. Ids and
     * display names are stored under separate keys, which saveUserInfo must keep writing together.
     */
    @Override
    public void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_photo);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        sexView = (TextView) findViewById(R.id.tv_sex);

        nowSchoolView = (TextView) findViewById(R.id.tv_university);
        nowMajorView = (TextView) findViewById(R.id.tv_university_major);
        targetSchoolView = (TextView) findViewById(R.id.tv_exams_university);
        targetMajorView = (TextView) findViewById(R.id.tv_exams_major);
        examTimeView = (TextView) findViewById(R.id.tv_exams_time);

        // Loading the ids lets a save with no new selection resend the stored ones.
        nowSchoolId= SpUtils.getString("now_id",context,"");
        nowMajorId= SpUtils.getString("now_major_id",context,"");
        targetSchoolId= SpUtils.getString("target_id",context,"");
        targetMajorId= SpUtils.getString("target_major_id",context,"");
        examTime= SpUtils.getString("exam_time",context,"");
        sex= SpUtils.getString("sex",context,"");


        // The stored avatar value, from the upload response, is handed to ImageLoader as the image
        // URI; the default is "".
        ImageLoader.getInstance().displayImage(SpUtils.getString("avatar",context, "") , avatarView);
        nicknameView.setText(SpUtils.getString("nickname",context, ""));

        sexView.setText(SpUtils.getString("sex_str",context, ""));
        nowMajorView.setText(SpUtils.getString("now_major_name",context, ""));
        nowSchoolView.setText(SpUtils.getString("now_name",context, ""));
        targetSchoolView.setText(SpUtils.getString("target_name",context, ""));
        targetMajorView.setText(SpUtils.getString("target_major_name",context, ""));
        // The same "exam_time" key supplies both the examTime field and this view.
        examTimeView.setText(SpUtils.getString("exam_time",context, ""));

    }

    /**
     * Required by the base class; this activity takes no action on String events.
     */
    @Override
    public void onEventMainThread(String event) {
    }

    @Override
    protected void onDestroy() {
        // Clears PhotoHelper's cache before the base class tears down.
        PhotoHelper.clearCache();
        super.onDestroy();
    }

    /**
     * Lets PhotoHelper read and use the same picker whose flags the popup set.
     */
    @Override
    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    /**
     * Logs the crop path and shows the bitmap when compress is false, which the popup always sets.
     * It then decodes the URI again, saves it under the file name taken from the URI path, and
     * uploads that file.
     */
    @Override
    public void onImageCropped(Uri uri) {
        Log.d(className, "Crop Uri in path: " + uri.getPath());
        if (!imagePicker.compress)
            avatarView.setImageBitmap(ImageUtils.decodeUriAsBitmap(this, uri));
        avatarPath=FileUtils.saveBitmap(ImageUtils.decodeUriAsBitmap(this, uri),FileUtils.getFileName(uri.getPath()));
        uploadAvatar();

    }

    /**
     * Same steps as onImageCropped without the compress check: show, decode again, save under the
     * URI's file name, upload.
     */
    @Override
    public void onImagePicked(Uri uri) {
        avatarView.setImageBitmap(ImageUtils.decodeUriAsBitmap(this, uri));
        avatarPath=FileUtils.saveBitmap(ImageUtils.decodeUriAsBitmap(this, uri),FileUtils.getFileName(uri.getPath()));
        uploadAvatar();
    }

    @Override
    public void onCropCancelled() {

    }

    @Override
    public void onCropFailed(String message) {
        // Shows the helper's message in a long toast; nothing is uploaded.
        Toast.makeText(this, "Crop failed: " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Lets the crop helper start activities through this activity, so their results come back to
     * onActivityResult and PhotoHelper.
     */
    @Override
    public void launchIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reused across calls and cleared at the start of each one.
     */
    private ArrayList<String> sexOptions = new ArrayList<>();
    /**
     * Builds a new PagePickerView and a bottom dialog on every call. Only type 4, the sex choice,
     * fills the options; any other type shows an empty picker.
     */
    private void showSexPicker(final int pickerType) {
        pagePicker = new PagePickerView(this);
        sexOptions.clear();
        switch (pickerType) {
            case 4:
                sexOptions.add("男");
                sexOptions.add("女");
                break;
            default:
                break;
        }
        pagePicker.setItems(sexOptions);
        final Dialog dialog = new Dialog(this, R.style.LabelPickerDialog);
        if(pagePicker.getParent() != null){
            ((ViewGroup)pagePicker.getParent()).removeAllViews();
        }
        dialog.setContentView(pagePicker);
        Window window = dialog.getWindow();
        // Sits at the bottom of the screen over a transparent background.
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
        // The confirm and cancel listeners are attached after show, on buttons found inside the
        // picker view.
        dialog.show();
        ((Button) pagePicker.findViewById(R.id.view_wheeltime_sure_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore rapid repeated clicks
                if (!ScreenUtil.isFastDoubleClick()) {
                    switch (pickerType) {
                        case 4:
                            // Index 0 maps to "1" and 男, and any other index to "2" and 女. The
                            // value reaches the server only on the next save.
                            if (pagePicker.getSelectedIndex() == 0) {
                                sex = "1";
                                sexView.setText("男");
                            } else {
                                sex = "2";
                                sexView.setText("女");
                            }
                            break;
                        default:
                            break;
                    }
                    // Dismissed only when the tap is not a fast repeat, so a rapid second tap
                    // leaves the dialog open.
                    dialog.dismiss();
                }
            }
        });
        ((Button) pagePicker.findViewById(R.id.view_wheeltime_cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves sex and sexView unchanged.
                dialog.dismiss();
            }
        });

    }
}
