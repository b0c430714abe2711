/*
 * Runs the settings screen: a push-notification switch, an intro web page, store rating, feedback,
 * an update check, a resync of the user's records from the server, and logout. Logout reads three
 * pending-upload tables. If all are empty it wipes local records and preferences at once.
 * Otherwise it starts one upload per non-empty table, each setting its own flag on success, and
 * checkUploadsDone completes the logout only when all three flags are true. The resync button
 * chains downloadFavorites, downloadNotes and downloadAnswers through their callbacks; each
 * replaces a local table with server rows enriched from the question bank, and the last one posts
 * refresh events.
 */
package com.callatra.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.api.HttpHelper;
import com.callatra.utils.LogUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.ConfirmDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base-class hooks fill in the layout, views and listeners; bindListeners dereferences the views,
 * so it relies on initViews having assigned them first.
 */
public class SetActivity extends BaseActivity {

    /**
     * These stay null until initViews looks them up by id.
     */
    private TextView tvExit,tvFunctionIntroduction,tvToScore,tvFeedback,tvVersions,tvUpdateAnswered;
    private CheckBox checkBoxMsg;
    /**
     * Shared between logout and the asynchronous upload callbacks. Each flag becomes true either
     * because its table had nothing pending or because its upload answered with code "200". The
     * shown code only ever sets them to true, so a flag set during one logout attempt is still
     * true on a later attempt in the same activity.
     */
    private boolean answersUploaded = false,notesUploaded = false,favoritesUploaded = false;

    @Override
    public void setupLayout() {
        setTitleText("设置");
        setContentView(R.layout.activity_set);
    }

    @Override
    public void bindListeners() {
        // Checking resumes JPush and unchecking stops it; the choice is stored under "is_jpush" so
        // initViews can restore the box on the next visit.
        checkBoxMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    JPushInterface.resumePush(getApplicationContext());
                    SpUtils.putBoolean("is_jpush",true,context);
                }else {
                    JPushInterface.stopPush(getApplicationContext());
                    SpUtils.putBoolean("is_jpush",false,context);
                }
            }
        });
        // All six rows share one listener, which picks the action by view id.
        tvExit.setOnClickListener(menuClickListener);
        tvFunctionIntroduction.setOnClickListener(menuClickListener);
        tvToScore.setOnClickListener(menuClickListener);
        tvFeedback.setOnClickListener(menuClickListener);
        tvUpdateAnswered.setOnClickListener(menuClickListener);
        tvVersions.setOnClickListener(menuClickListener);
    }
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When ScreenUtil.isFastClick() returns true, the tap does nothing at all.
            if(!ScreenUtil.isFastClick()){
                switch (view.getId()){
                    case R.id.tv_function_Introduction:
                        // WebViewActivity receives the page address and screen title as "url" and
                        // "title" extras.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url","http://quiz-server.example:8050/index.php/home/index/introduce");
                        intent.putExtra("title","功能介绍");
                        startActivity(intent);
                        break;
                    case R.id.tv_to_score:
                        try {
                            // The market: URI is built from this app's package name. If no
                            // installed app handles it, startActivity throws, and the catch turns
                            // that into a toast instead of a crash.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                        } catch (Exception e) {
                            showToast("评分出错了~");
                        }
                        break;
                    case R.id.tv_feedback:
                        openActivity(FeedbackActivity.class);
                        break;
                    case R.id.tv_versions:
                        // The listener is registered before update() starts the check, so it is in
                        // place when the result arrives. Status 0 opens the update dialog, 1 to 3
                        // each show a toast, and any other status is ignored.
                        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                                switch (updateStatus) {
                                    case 0:
                                        UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                                        break;
                                    case 1:
                                        showToast("已是最新版本");
                                        break;
                                    case 2:
                                        showToast("没有wifi连接， 只在wifi下更新");
                                        break;
                                    case 3:
                                        showToast("检测超时");
                                        break;
                                }
                            }
                        });
                        // Allows the check on any network, not only Wi-Fi, before update(context)
                        // starts it.
                        UmengUpdateAgent.setUpdateOnlyWifi(false);
                        UmengUpdateAgent.update(context);
                        break;
                    case R.id.tv_update_answered:
                        // The resync reads the stored user_id and token; the token is passed along
                        // the whole chain, but only user_id is put into each request.
                        downloadFavorites(SpUtils.getString("user_id",context),SpUtils.getString("token",context));
                        break;
                    case R.id.tv_exit:
                        showExitDialog();
                        break;
                }
            }
        }
    };

    public void showExitDialog(){
        // The dialog can be closed neither by the back key nor by touching outside, so only its
        // two buttons end it.
        final ConfirmDialog dialog = new ConfirmDialog(context, ConfirmDialog.TWO_BUTTON);
        dialog.setCancelable(false);
        dialog.setTouchOutsideCancelable(false);
        dialog.setMessage("是否确定退出登录");
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming closes the dialog and then starts logout, which may finish the activity at
        // once or only after uploads.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
                logout();
            }
        });
        dialog.show();
    }

    // Clears local data right away when nothing is pending, otherwise uploads pending records first
    protected void logout() {
        // The three Submit tables hold answers, notes and favorites recorded locally but not yet
        // sent to the server.
        List<SubmitAnsweredQuestionBean> answeredQuestionBeans = ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().loadAll();
        List<SubmitNotesBean> notesBeans = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
        List<SubmitFavoritesBean> favoritesBeans = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();
        LogUtils.e(className,answeredQuestionBeans.size()+"");
        LogUtils.e(className,notesBeans.size()+"");
        LogUtils.e(className,favoritesBeans.size()+"");
        // With nothing pending, the Submit tables are already empty, so only the other four local
        // tables and the preferences need clearing. This mirrors the final branch of
        // checkUploadsDone.
        if(answeredQuestionBeans.size() == 0 && notesBeans.size() == 0 && favoritesBeans.size() == 0){
            // Binding an empty string unbinds the logged-in user through LoginHelper.
            LoginHelper.bindUser(context, "");
            ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();
            // Clearing preferences also removes user_id and token, so the later uploads would have
            // no user to send; this is why the wipe comes only after pending data is handled.
            SpUtils.clear(context);
            // Each string names a screen; posting them lets subscribers refresh after the user
            // data disappears.
            EventBus.getDefault().post("QuestionYearFragment");
            EventBus.getDefault().post("QuestionSubjectFragment");
            EventBus.getDefault().post("PersonalCenterFragment");
            finish();
        }else {
            // The progress dialog stays up until every upload succeeds and the activity finishes,
            // or until any one upload fails and hides it.
            showProgressMessage("正在上传答题记录");
            if(answeredQuestionBeans.size() > 0){
                uploadAnswers(answeredQuestionBeans);
            }else {
                // An empty category is marked done right away so checkUploadsDone does not wait
                // for it. Example: 3 answers, 0 notes, 2 favorites sets notesUploaded here; the
                // answers and favorites callbacks set the other two, and whichever of them arrives
                // second completes the logout.
                answersUploaded = true;
            }
            if(notesBeans.size() > 0){
                uploadNotes(notesBeans);
            }else {
                notesUploaded = true;
            }
            if(favoritesBeans.size() > 0){
                uploadFavorites(favoritesBeans);
            }else {
                favoritesUploaded = true;
            }
        }
    }

    /**
     * Sends every pending favorite as a JSON array of {question_id} in the "collection" form
     * field, together with user_id. Only code "200" sets favoritesUploaded; any other code, an
     * unparsable body or a network error hides the progress dialog and shows a toast, leaving the
     * flag false so logout does not complete and no local data is deleted.
     */
    private void uploadFavorites(List<SubmitFavoritesBean> favoritesBeans) {
        JSONArray array = new JSONArray();
        for (int i = 0;i < favoritesBeans.size();i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("question_id",favoritesBeans.get(i).getQuestion_id());
                // JSONArray.put with an index pads any gap with null, so if building entry k
                // throws, slot k ends up null once entry k+1 is stored.
                array.put(i,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("user_id",SpUtils.getString("user_id",context));
        params.put("collection",array.toString());
        // The Volley listener hands back an Object, which is cast to String, so the response is
        // expected to be the raw body text.
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Collection/post_batch", params, new Response.Listener() {
            @Override
            public void onResponse(Object o, String tag) {
                handleResponse((String)o, tag);
            }

            public void handleResponse(String result, String url) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string when "code" is absent, so a reply without a
                    // code counts as a failure.
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        favoritesUploaded = true;
                        checkUploadsDone();
                    }else{
                        hideProgressDialog();
                        showToast("上传收藏记录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showToast("上传收藏记录失败");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String tag) {
                hideProgressDialog();
                showToast("上传收藏记录失败");
            }
        });
    }

    /**
     * Same flow as uploadFavorites, but each entry also carries the note "content" and the array
     * goes in the "note" field; success sets notesUploaded.
     */
    private void uploadNotes(List<SubmitNotesBean> notesBeans) {
        JSONArray array = new JSONArray();
        for (int i = 0;i < notesBeans.size();i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("question_id",notesBeans.get(i).getQuestion_id());
                jsonObject.put("content",notesBeans.get(i).getContent());
                array.put(i,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String,String> params = new HashMap<>();
        params.put("user_id",SpUtils.getString("user_id",context));
        params.put("note",array.toString());
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Note/post_batch", params, new Response.Listener() {
            @Override
            public void onResponse(Object o, String tag) {
                handleResponse((String)o, tag);
            }

            public void handleResponse(String result, String url) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        notesUploaded = true;
                        checkUploadsDone();
                    }else{
                        hideProgressDialog();
                        showToast("上传笔记记录失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showToast("上传笔记记录失败");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String tag) {
                hideProgressDialog();
                showToast("上传笔记记录失败");
            }
        });
    }

    /**
     * Same flow as the other uploads, with entries of answer, question_id and is_right in the
     * "answer" field; success sets answersUploaded.
     */
    private void uploadAnswers(List<SubmitAnsweredQuestionBean> answeredQuestionBeans) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0;i < answeredQuestionBeans.size();i++){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("answer",answeredQuestionBeans.get(i).getAnswer());
                jsonObject.put("question_id",answeredQuestionBeans.get(i).getQuestion_id());
                jsonObject.put("is_right",answeredQuestionBeans.get(i).getIs_right());
                jsonArray.put(i,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("user_id",SpUtils.getString("user_id",context));
        params.put("answer",jsonArray.toString());
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Answer/post_batch", params, new Response.Listener() {
            @Override
            public void onResponse(Object o, String tag) {
                handleResponse((String)o, tag);
            }
            public void handleResponse(String result, String url) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        answersUploaded = true;
                        checkUploadsDone();
                    }else{
                        hideProgressDialog();
                        // On a non-200 code this toast shows the server's own "message" text
                        // rather than a fixed string.
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    showToast("上传答题记录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, String tag) {
                hideProgressDialog();
                showToast("上传答题记录失败");
            }
        });
    }

    // Finishes the logout once answers, notes and favorites have all been uploaded
    protected void checkUploadsDone() {
        if(answersUploaded && favoritesUploaded && notesUploaded){
            LoginHelper.bindUser(context, "");
            // The Submit tables are cleared here as well, since their content has now reached the
            // server.
            ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
            ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();
            SpUtils.clear(context);
            EventBus.getDefault().post("QuestionYearFragment");
            EventBus.getDefault().post("QuestionSubjectFragment");
            EventBus.getDefault().post("PersonalCenterFragment");
            finish();
        }
    }

    @Override
    public void onEventMainThread(String msg) {}

    @Override
    public void initViews() {
        tvExit = (TextView) findViewById(R.id.tv_exit);
        tvFunctionIntroduction = (TextView) findViewById(R.id.tv_function_Introduction);
        tvToScore = (TextView) findViewById(R.id.tv_to_score);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvVersions = (TextView) findViewById(R.id.tv_versions);
        tvUpdateAnswered = (TextView) findViewById(R.id.tv_update_answered);
        checkBoxMsg = (CheckBox) findViewById(R.id.checkBox_msg);
        // The default of true means push is shown as enabled when no choice has been stored yet.
        // The box is set before bindListeners attaches its listener, so restoring it does not call
        // resumePush or stopPush.
        if(SpUtils.getBoolean("is_jpush",true,context)){
            checkBoxMsg.setChecked(true);
        }else {
            checkBoxMsg.setChecked(false);
        }
    }

    // Downloads favorites, then notes, then answers, replacing the local records
    protected void downloadFavorites(String userId,String token){
        // Each request in the chain sends only user_id.
        AjaxParams params = new AjaxParams();
        params.put("user_id",userId);
        // For this first request onStart shows the progress dialog; onFailure hides it and shows
        // the error text, and the chain stops there because downloadNotes is never called.
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Collection/get_batch", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResult((String)o);
            }
            @Override
            public void onStart() {
                super.onStart();
                showProgressMessage("正在更新答题记录");
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                showToast(strMsg);
            }

            public void handleResult(String result) {
                LogUtils.e(className,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Whether the code is "200", another value, or the body fails to parse,
                    // control still reaches downloadNotes; a parse failure only hides the progress
                    // dialog first, and a non-200 code leaves the favorites table untouched.
                    if(code.equals("200")){
                        // This deleteAll runs before the transaction begins, so it is not undone
                        // if the transaction is later rolled back.
                        ProjectApp.getDaoSession(context).getFavoritesBeanDao().deleteAll();
                        // setTransactionSuccessful is reached only if the whole loop finishes; if
                        // getLong throws for a missing question_id, the finally block ends the
                        // transaction unsuccessfully, the inserts are rolled back and the
                        // exception goes on to the outer catch.
                        ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The server id is looked up in the question bank, a separate DAO
                                // session; ids the bank does not contain return null and are
                                // skipped.
                                QuestionInfoBean questionInfoBeanTemp = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(jsonArray.optJSONObject(i).getLong("question_id"));
                                if(questionInfoBeanTemp != null){
                                    // Everything but the question id comes from the local bank
                                    // record, not from the server reply.
                                    FavoritesBean favoritesBean = new FavoritesBean(questionInfoBeanTemp.getQuestion_id(),questionInfoBeanTemp.getChapter_parent_id(),questionInfoBeanTemp.getChapter_id(),
                                            questionInfoBeanTemp.getYear(),questionInfoBeanTemp.getS_num(),questionInfoBeanTemp.getNumber_number(),questionInfoBeanTemp.getUnit());
                                    ProjectApp.getDaoSession(context).getFavoritesBeanDao().insertOrReplace(favoritesBean);
                                }
                            }
                            ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
                        } finally {
                            ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                downloadNotes(userId, token);
            }
        });
    }
    protected void downloadNotes(String userId,String token){
        AjaxParams params = new AjaxParams();
        params.put("user_id",userId);
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Note/get_batch", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResult((String)o);
            }
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                showToast(strMsg);
            }

            public void handleResult(String result) {
                LogUtils.e(className,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        // Same replace-and-rebuild as for favorites, except that the note text
                        // comes from the server entry's "content".
                        ProjectApp.getDaoSession(context).getNotesBeanDao().deleteAll();
                        ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();
                        try {
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuestionInfoBean questionInfoBeanTemp = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(jsonArray.optJSONObject(i).getLong("question_id"));
                                if(questionInfoBeanTemp != null){
                                    NotesBean notesBeans = new NotesBean(questionInfoBeanTemp.getQuestion_id(),questionInfoBeanTemp.getChapter_parent_id(),questionInfoBeanTemp.getChapter_id(),
                                            questionInfoBeanTemp.getYear(),questionInfoBeanTemp.getS_num(),questionInfoBeanTemp.getNumber_number(),jsonArray.optJSONObject(i).optString("content"),questionInfoBeanTemp.getUnit());
                                    ProjectApp.getDaoSession(context).getNotesBeanDao().insertOrReplace(notesBeans);
                                }
                            }
                            ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
                        } finally {
                            ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                // Reached in every case except a network failure, which goes to onFailure instead.
                downloadAnswers(userId, token);
            }
        });
    }

    protected void downloadAnswers(String userId,String token){
        AjaxParams params = new AjaxParams();
        params.put("user_id",userId);
        HttpHelper.post(context, "http://quiz-server.example:8050/index.php/Operation/Answer/get_batch", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResult((String)o);
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                showToast(strMsg);
            }

            public void handleResult(String result) {
                super.onSuccess(result);
                LogUtils.e(className,result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if(code.equals("200")){
                        // The answered and wrong tables are both cleared because the loop rebuilds
                        // both from the same server data.
                        ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().deleteAll();
                        ProjectApp.getDaoSession(context).getWrongBeanDao().deleteAll();
                        ProjectApp.getDaoMaster(context).getDatabase().beginTransaction();
                        try {
                            // getJSONArray throws when "data" is missing or is not an array; the
                            // finally block then ends the transaction without success and the
                            // outer catch handles it.
                            for (int i = 0;i < jsonObject.getJSONArray("data").length();i++){
                                JSONObject jsonObjectTemp = jsonObject.getJSONArray("data").optJSONObject(i);
                                // optLong yields 0 for a missing question_id, which is then looked
                                // up like any other id.
                                QuestionInfoBean questionInfoBeanTemp = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(jsonObjectTemp.optLong("question_id"));
                                if(questionInfoBeanTemp != null){
                                    // Correctness is recomputed locally from the bank's answer.
                                    // Example: server "A,C" against bank "ac" compares "AC" with
                                    // "ac", which match ignoring case, giving "1"; server "A,B"
                                    // against "A,C" gives "0" and adds a wrong-question record.
                                    String is_right;
                                    // Answers are compared without the comma separators
                                    if(jsonObjectTemp.optString("answer").replace(",","").equalsIgnoreCase(questionInfoBeanTemp.getAnswer().replace(",",""))){
                                        is_right = "1";
                                    }else{
                                        is_right = "0";
                                        WrongBean wrongQuestions = new WrongBean(questionInfoBeanTemp.getQuestion_id(),questionInfoBeanTemp.getChapter_parent_id(),questionInfoBeanTemp.getChapter_id(),
                                                questionInfoBeanTemp.getYear(),questionInfoBeanTemp.getS_num(),questionInfoBeanTemp.getNumber_number(),questionInfoBeanTemp.getUnit());
                                        ProjectApp.getDaoSession(context).getWrongBeanDao().insertOrReplace(wrongQuestions);
                                    }
                                    // The record keeps both the user's answer from the server and
                                    // the correct answer from the bank.
                                    AnsweredQuestionBean answeredQuestionsTemp = new AnsweredQuestionBean(jsonObjectTemp.optLong("question_id"),jsonObjectTemp.optString("answer"),
                                            questionInfoBeanTemp.getChapter_parent_id(),questionInfoBeanTemp.getChapter_id(),is_right,questionInfoBeanTemp.getAnswer(),
                                            questionInfoBeanTemp.getNumber(),questionInfoBeanTemp.getUnit(),questionInfoBeanTemp.getYear(),questionInfoBeanTemp.getNumber_number(),questionInfoBeanTemp.getSubject_name());
                                    ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().insertOrReplace(answeredQuestionsTemp);
                                }
                            }
                            ProjectApp.getDaoMaster(context).getDatabase().setTransactionSuccessful();
                        } finally {
                            ProjectApp.getDaoMaster(context).getDatabase().endTransaction();
                        }
                    }else{
                        // A non-200 code leaves both tables untouched and shows the server's
                        // "message".
                        hideProgressDialog();
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
                // This runs on every path that reaches it, including success, so the dialog opened
                // by downloadFavorites is closed here; the refresh events are posted even when the
                // reply was an error.
                hideProgressDialog();
                EventBus.getDefault().post("QuestionYearFragment");
                EventBus.getDefault().post("QuestionSubjectFragment");
                EventBus.getDefault().post("PersonalCenterFragment");
            }
        });
    }
}
