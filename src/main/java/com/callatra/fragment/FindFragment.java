/*
 * Shows a sectioned list with a rotating banner header, built from a JSON payload that is first
 * read from the jsonData value stored through SpUtils and then refreshed by a POST request.
 * onCreateView creates fresh lists and a daemon timer before initViews wires the header, the
 * indicator dots and banner clicks, so both loaders fill empty lists and can schedule the
 * auto-scroll task. loadCachedData and the request's parseSuccess run the same parse: an outer
 * object with code and a data string, whose list gives section and entry beans and whose bigImg
 * array gives banner maps. A "200" response replaces both lists and overwrites the stored payload.
 * onDestroyView cancels the timer.
 */
package com.callatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callatra.activity.WebViewActivity;
import com.callatra.adapter.BeanListAdapter;
import com.callatra.adapter.GalleryAdapter;
import com.callatra.api.HttpHelper;
import com.callatra.bean.Bean;
import com.callatra.util.ScreenUtil;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.PinnedSectionListView;
import com.zhongyizonghe.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现
 * 
 */
public class FindFragment extends BaseFragment {
    /**
     * Flat list read by BeanListAdapter: each section is a type-1 bean holding the entry's item
     * text, followed by the type-0 beans built from that entry's itemArray.
     */
    ArrayList<Bean> items;
    GalleryHandler handler;
    // banner 容器
    DetailGallery gallery;
    // banner 轮播器
    GalleryAdapter galleryAdapter;
    /**
     * Header row added to the list. It holds the gallery, the indicator dots and the rl_gallery
     * container, whose visibility follows whether banner data parsed.
     */
    View galleryHeader;
    String dataUrl;
    private BeanListAdapter listAdapter;
    private LinearLayout indicatorLayout;
    // 页面网络数据集合
    private List<HashMap<String, String>> bannerData;
    private PinnedSectionListView listView;

    /**
     * These flags are only written to and read from the saved-state bundle here; addPadding is the
     * only one that changes layout, through applyPadding.
     */
    private boolean hasHeaderAndFooter;

    private boolean isFastScroll;
    private boolean addPadding;
    private boolean isShadowVisible = true;

    /**
     * Created in onCreateView and cancelled in onDestroyView; both loaders schedule the banner
     * scroll task on it.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState.
        outState.putBoolean("isFastScroll", isFastScroll);
        outState.putBoolean("addPadding", addPadding);
        outState.putBoolean("isShadowVisible", isShadowVisible);
        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // getBoolean yields false for a missing key, so a bundle without these entries turns
        // isShadowVisible from its initial true to false.
        isFastScroll = savedInstanceState.getBoolean("isFastScroll");
        addPadding = savedInstanceState.getBoolean("addPadding");
        isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
        hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
    }

    private void applyPadding() {
        // Converts 16 density-independent pixels to pixels. At density 2.0 this gives 32 on all
        // four sides; when addPadding is false the padding is reset to 0.
        float scale = getResources().getDisplayMetrics().density;
        int padding = 0;
        if (addPadding) {
            padding = (int) (16 * scale);
        }
        listView.setPadding(padding, padding, padding, padding);
    }

    private void initExtra() {

    }

    // 初始化视图
    public void initViews(View view) {
        // Runs once per onCreateView, after items and bannerData have been created, because
        // loadCachedData below fills them.
        listView = (PinnedSectionListView) view.findViewById(R.id.pinnedSectionListView1);
        // 初始化gallery 头部View
        galleryHeader = LayoutInflater.from(getActivity()).inflate(R.layout.galleryview, null);
        indicatorLayout = (LinearLayout) galleryHeader.findViewById(R.id.linearLayout2);
        gallery = (DetailGallery) galleryHeader.findViewById(R.id.detailGallery1);
        // 加入头部
        listView.addHeaderView(galleryHeader);
        // gallery滑动事件
        gallery.setOnItemSelectedListener(indicatorSelectedListener);
        // 点击事件
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that ScreenUtil.isFastClick flags are ignored.
                if (!ScreenUtil.isFastClick()) {
                    // A gallery position maps to a banner by (position + 1) modulo the banner
                    // count, the same mapping the indicator uses, so the link opened belongs to
                    // the highlighted dot.
                    String dis_url = bannerData.get((position + 1) % bannerData.size()).get("dis_url");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", dis_url);
                    intent.putExtra("title", "医教园");
                    startActivity(intent);
                }
            }
        });
        /**
         * 设置列表内边距
         */
        applyPadding();

        // initExtra is empty in this class.
        initExtra();

        // 加载缓存数据
        if (!SpUtils.getString("jsonData", getActivity()).equals("")) {
            loadCachedData();
        }

        // When offline, only the stored content stays on screen, and no request or loading dialog
        // starts.
        if (ScreenUtil.isNetworkAvailable(getActivity())) {
            // 请求网络数据
            requestData();
        } else {
            showToast("当前网络不可用");
        }

    }

    // 滑动选中监听器
    AdapterView.OnItemSelectedListener indicatorSelectedListener = new AdapterView.OnItemSelectedListener() {
        // 滑动事件
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Dots are removed and recreated on every selection, one per banner, so their count
            // always matches bannerData.size().
            indicatorLayout.removeAllViews();
            for (int i = 0; i < bannerData.size(); i++) {
                ImageView imageview = new ImageView(getActivity());
                // With 3 banners, the initial selection 400 gives (400 + 1) % 3 = 2, so the third
                // dot is drawn active.
                if ((position + 1) % bannerData.size() == i) {
                    imageview.setBackgroundResource(R.drawable.scroll_but_active);
                } else {
                    imageview.setBackgroundResource(R.drawable.scroll_but);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels, 5 on the left and right, not density-scaled like the
                // list padding.
                params.setMargins(5, 0, 5, 0);
                indicatorLayout.addView(imageview, params);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Timer(true) runs its thread as a daemon; a new timer is needed per view because
        // onDestroyView cancels the old one and a cancelled Timer cannot schedule again.
        timer = new Timer(true);
        // One map per banner, with keys bannerURl, bf_img, bg_img, dis_url and dis_name. Creating
        // both lists here means loadCachedData starts from empty lists without clearing them.
        bannerData = new ArrayList<HashMap<String, String>>();
        items = new ArrayList<Bean>();
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView makes a new timer for the new gallery.
        timer.cancel();
    }

    /**
     * 读取缓存的数据并显示
     */
    public void loadCachedData() {
        try {
            // The value under data is itself a JSON string, so it is parsed a second time below to
            // reach list and bigImg.
            JSONObject object = new JSONObject(SpUtils.getString("jsonData", getActivity()));
            String data = object.getString("data");
            String code = object.getString("code");
            // Any code other than "200" shows a failure toast and leaves the list without an
            // adapter.
            if (code.equals("200")) {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject obj = jsonArray.getJSONObject(index);
                    Bean be = new Bean();
                    // Type 1 marks a section header carrying only text; type 0 marks an entry row
                    // carrying the app fields.
                    be.setType(1);
                    be.setText(obj.getString("item"));
                    items.add(be);
                    JSONArray jsonArray2 = new JSONArray(obj.getString("itemArray"));
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject obj2 = jsonArray2.getJSONObject(j);
                        Bean beanItem = new Bean();
                        beanItem.setType(0);
                        beanItem.setName(obj2.getString("dis_name"));
                        beanItem.setImageurl(obj2.getString("dis_webimg"));
                        beanItem.setRatingBar(obj2.getString("app_stars"));
                        beanItem.setDownloads(obj2.getString("app_downloads"));
                        beanItem.setSize(obj2.getString("app_size"));
                        beanItem.setDescription(obj2.getString("dis_desc"));
                        beanItem.setStatus(obj2.getString("app_status"));
                        beanItem.setDisUrl(obj2.getString("dis_url"));
                        beanItem.setIsOpen(obj2.getString("is_open"));
                        items.add(beanItem);
                    }
                }
                // 列表粘贴式滑动adapter
                listAdapter = new BeanListAdapter(getActivity(), items);
                // 设置Adapter
                listView.setAdapter(listAdapter);
                try {
                    // 轮播滑动控件,获取bigImg数据
                    JSONArray array = new JSONArray(jsonObject.optString("bigImg"));
                    if (jsonObject.optString("bigImg") == null || array.length() < 1) {
                        // 没有轮播数据时,隐藏轮播滑动控件
                        galleryHeader.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
                    } else {
                        // 有轮播数据时,开启轮播滑动控件
                        galleryHeader.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
                    }
                    // 填充轮播集合数据
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("bannerURl", json.getString("dis_webimg"));
                        hashMap.put("bf_img", json.getString("bf_img"));
                        hashMap.put("bg_img", json.getString("bg_img"));
                        hashMap.put("dis_url", json.getString("dis_url"));
                        hashMap.put("dis_name", json.getString("dis_name"));
                        bannerData.add(hashMap);
                    }
                    // 初始化Gallery适配器
                    galleryAdapter = new GalleryAdapter(getActivity(),
                            bannerData);
                    // 设置适配器
                    gallery.setAdapter(galleryAdapter);
                    // 开启轮播滑动
                    if (timer != null) {
                        // The previous task is cancelled so it stops firing next to the new one; a
                        // fresh task is created because Timer.schedule rejects a task that was
                        // already scheduled or cancelled.
                        if (gallery.scrollTask != null) {
                            gallery.scrollTask.cancel();
                        }
                        gallery.scrollTask = gallery.createScrollTask();
                        // The first scroll step runs after 10 seconds, then one runs every 10
                        // seconds.
                        timer.schedule(gallery.scrollTask, 10000, 10000);
                    }
                    // 设置初始选中位置
                    gallery.setSelection((bannerData.size() + 1) * 100);
                } catch (Exception e) {
                    // 无轮播数据
                    galleryHeader.findViewById(R.id.rl_gallery).setVisibility(
                            View.GONE);
                }
            } else {
                showToast("请求失败");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 请求网络数据
     */
    public void requestData() {
        // POST with empty parameters. The callback's onStart runs first, then either onSuccess or
        // onFailure.
        HttpHelper.post(
                getActivity(),
                "http://api.example:8050/index.php/discover/index/lists",
                new AjaxParams(), new AjaxCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // The response body arrives as an Object and is cast to String for
                        // parsing.
                        parseSuccess((String) t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog shown here is closed either in onFailure or at the end of
                        // parseSuccess.
                        showLoading();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dismissLoading();
                    }

                    public void parseSuccess(String dataJson) {
                        super.onSuccess(dataJson);
                        try {
                            // 外层包含data与状态码code
                            JSONObject object = new JSONObject(dataJson);
                            String data = object.getString("data");
                            String code = object.getString("code");
                            // For any other code the current list, banners and stored payload are
                            // kept, because clearing and caching only happen inside this branch.
                            if (code.equals("200")) {
                                // 清空原数据
                                items.clear();
                                bannerData.clear();
                                // 保存网络返回数据,加载失败时显示
                                SpUtils.putString("jsonData", dataJson,
                                        getActivity());
                                // 内层json数据,获取list
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject.getString("list"));
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    // 从list数组内获取一组数据
                                    JSONObject obj = jsonArray
                                            .getJSONObject(index);
                                    // 转化 item字段,Bean类 ,type = 1
                                    Bean be = new Bean();
                                    be.setType(1);
                                    be.setText(obj.getString("item"));
                                    items.add(be);
                                    // 获取小组数据 itemArray,循环遍历
                                    JSONArray jsonArray2 = new JSONArray(obj.getString("itemArray"));
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        // Bean item 标识type = 0
                                        JSONObject obj2 = jsonArray2.getJSONObject(j);
                                        Bean beanItem = new Bean();
                                        beanItem.setType(0);
                                        beanItem.setName(obj2.getString("dis_name"));
                                        beanItem.setImageurl(obj2.getString("dis_webimg"));
                                        beanItem.setRatingBar(obj2.getString("app_stars"));
                                        beanItem.setDownloads(obj2.getString("app_downloads"));
                                        beanItem.setSize(obj2.getString("app_size"));
                                        beanItem.setDescription(obj2.getString("dis_desc"));
                                        beanItem.setStatus(obj2.getString("app_status"));
                                        beanItem.setDisUrl(obj2.getString("dis_url"));
                                        beanItem.setIsOpen(obj2.getString("is_open"));
                                        items.add(beanItem);
                                    }
                                }
                                // 列表粘贴式滑动adapter
                                listAdapter = new BeanListAdapter(getActivity(), items);
                                // 设置Adapter
                                listView.setAdapter(listAdapter);

                                try {
                                    // 轮播滑动控件,获取bigImg数据
                                    JSONArray array = new JSONArray(jsonObject.optString("bigImg"));
                                    // Same banner handling as in loadCachedData: an absent bigImg
                                    // or any missing banner key ends in the catch, and an empty
                                    // array takes the GONE branch.
                                    if (jsonObject.optString("bigImg") == null || array.length() < 1) {
                                        // 没有轮播数据时,隐藏轮播滑动控件
                                        galleryHeader.findViewById(R.id.rl_gallery).setVisibility(View.GONE);
                                    } else {
                                        // 有轮播数据时,开启轮播滑动控件
                                        galleryHeader.findViewById(R.id.rl_gallery).setVisibility(View.VISIBLE);
                                    }
                                    // 填充轮播集合数据
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("bannerURl", json.getString("dis_webimg"));
                                        hashMap.put("bf_img", json.getString("bf_img"));
                                        hashMap.put("bg_img", json.getString("bg_img"));
                                        hashMap.put("dis_url", json.getString("dis_url"));
                                        hashMap.put("dis_name", json.getString("dis_name"));
                                        bannerData.add(hashMap);
                                    }
                                    // 初始化Gallery适配器
                                    galleryAdapter = new GalleryAdapter(getActivity(), bannerData);
                                    // 设置适配器
                                    gallery.setAdapter(galleryAdapter);
                                    // 开启轮播滑动
                                    if (timer != null) {
                                        if (gallery.scrollTask != null) {
                                            gallery.scrollTask.cancel();
                                        }
                                        gallery.scrollTask = gallery.createScrollTask();
                                        timer.schedule(gallery.scrollTask, 10000, 10000);
                                    }
                                    // 设置初始选中位置
                                    gallery.setSelection((bannerData.size() + 1) * 100);
                                } catch (Exception e) {
                                    // 无轮播数据
                                    galleryHeader.findViewById(R.id.rl_gallery).setVisibility(
                                            View.GONE);
                                }

                            } else {
                                // 请求失败
                                showToast("请求失败");
                            }
                        } catch (Exception e) {
                            // Json解析异常，不做处理
                        }
                        // Runs after a "200" parse, a non-200 code or a parse error alike, so a
                        // received response always closes the dialog opened in onStart.
                        dismissLoading();
                    }
                });
    }

    // 轮播器控制
    class GalleryHandler extends Handler {
        WeakReference<FindFragment> f;

        public GalleryHandler(FindFragment f) {
            this.f = new WeakReference<FindFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 advances the gallery by one item, which in turn fires
            // indicatorSelectedListener to move the active dot.
            if (msg.what == 1) {
                gallery.setSelection(gallery.getSelectedItemPosition() + 1);
            }
        }
    }

    /**
     * Runs on a timer thread, so it only sends message 1 to handler instead of touching the
     * gallery; the view change happens in GalleryHandler.handleMessage.
     */
    TimerTask autoScrollTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

}
