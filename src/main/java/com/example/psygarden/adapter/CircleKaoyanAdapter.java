/*
 * Shows SchoolItem circles with the same row layout and collect flow as the other circle adapters,
 * and adds section data for a fast-scroll index and sticky letter headers. A section key is the
 * first letter of the first pinyin reading that PinyinHelper gives for a name's first character.
 * setSchools stores the list, then computes where sections start, then the letter of each section;
 * the letters are read at those starts, so this order is required. Headers compute the letter
 * again per row rather than using the stored arrays. Collect taps flip the flag locally, and any
 * finished collect request broadcasts a circle refresh.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleKaoyanList.Data.SchoolItem;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import net.sourceforge.pinyin4j.PinyinHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import static com.example.psygarden.network.ApiConfig.buildUrl;

/**
 * School circles grouped by the first letter that PinyinHelper yields for each name's first character, with
 * sticky headers and a fast-scroll index.
 */
public class CircleKaoyanAdapter extends BaseAdapter implements SectionIndexer,ResponseCallback,StickyListHeadersAdapter{

    private Context context;
    private List<SchoolItem> schools;
    private LayoutInflater inflater;

    /**
     * Start index of each section, in ascending order; the first entry is always 0.
     */
    private int[] sectionPositions;
    /**
     * Parallel to sectionPositions: sections[i] is the key letter of the row at
     * sectionPositions[i]. getSections returns this array.
     */
    private Character[] sections;

    public CircleKaoyanAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list is ignored and the previous list and sections stay. This also ensures
     * schools.get(0) exists when the sections are computed.
     */
    public void setSchools(List<SchoolItem> schools) {
        if(schools == null || schools.size() == 0)
            return;
        this.schools = schools;
        // Must run before computeSectionLetters, which indexes schools by these positions.
        sectionPositions = computeSectionPositions();
        sections = computeSectionLetters();
        notifyDataSetChanged();
    }

    // Positions where the first letter of the name's spelling changes.
    private int[] computeSectionPositions(){
        // Collects start indices here, then unboxes them into an int[] below.
        List<Integer> temp = new ArrayList<Integer>();
        // Takes the first reading only, e.g. for a character with several readings. Trace: rows
        // with letters b, b, q, q, x give the starts [0, 2, 4].
        char previousLetter = PinyinHelper.toHanyuPinyinStringArray(schools.get(0).getName().charAt(0))[0].charAt(0);
        temp.add(0);
        for(int i=1;i<schools.size();i++){
            char currentLetter = PinyinHelper.toHanyuPinyinStringArray(schools.get(i).getName().charAt(0))[0].charAt(0);
            // Compares only with the previous row, so a letter that comes back after another
            // letter starts a second section. One section per letter needs a list already grouped
            // by letter.
            if(currentLetter != previousLetter){
                // Gives the same value as currentLetter, which becomes the new run's letter.
                previousLetter = PinyinHelper.toHanyuPinyinStringArray(schools.get(i).getName().charAt(0))[0].charAt(0);
                temp.add(i);
            }
        }
        int[] positions = new int[temp.size()];
        for(int i=0;i<temp.size();i++){
            positions[i] = temp.get(i);
        }
        return positions;
    }

    private Character[] computeSectionLetters(){
        // One letter per section, e.g. starts [0, 2, 4] give the letters b, q, x.
        Character[] letters = new Character[sectionPositions.length];
        for(int i=0;i<sectionPositions.length;i++){
            letters[i] = PinyinHelper.toHanyuPinyinStringArray(schools.get(sectionPositions[i]).getName().charAt(0))[0].charAt(0);
        }
        return letters;
    }

    @Override
    public int getCount() {
        // Zero rows before the first non-empty setSchools.
        return schools == null ? 0 : schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Returns a plain empty View when the list has no rows, before any holder work.
        if (0 == schools.size()) {
            convertView = new View(context);
            return convertView;
        }

        final KaoyanViewHolder holder;
        // Same holder pattern as the other circle adapters: inflate and look up children once,
        // then reuse them from the tag.
        if(convertView == null){
            holder = new KaoyanViewHolder();
            convertView = inflater.inflate(R.layout.list_item_circle_item,parent,false);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_child_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_circle_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_circle_item_num);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_circle_item_des);
            holder.collectFlag = (ImageView) convertView.findViewById(R.id.iv_collect_flag);
            holder.collectLayout = convertView.findViewById(R.id.rl_collect_flag);
            convertView.setTag(holder);
        }else {
            holder = (KaoyanViewHolder) convertView.getTag();
        }
        // final so the click listeners capture it. They are reset on every bind, so a recycled row
        // acts on the school it now shows.
        final SchoolItem school = schools.get(position);

        ImageLoader.getInstance().displayImage(school.getCover(),holder.cover);
        holder.name.setText(school.getName());

        // Only "0" hides the count; any other string is formatted into the label.
        if(TextUtils.equals("0",school.getTodayTopicNum())){
            holder.num.setVisibility(View.GONE);
        }else{
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(context.getString(R.string.today_update_number_label,
                    school.getTodayTopicNum()));
        }
        holder.desc.setText(school.getDescription());
        holder.collectFlag.setImageResource(school.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request chosen depends on the state before the local flip below.
                if(school.isCollect()){
                    RequestManager.getInstance(context).addRequest(
                            CircleRequests.cancelCollectCategory(
                                    Constants.token,Constants.userId,school.getId(),CircleKaoyanAdapter.this));
                }else{
                    RequestManager.getInstance(context).addRequest(
                            CircleRequests.collectCategory(
                                    Constants.token,Constants.userId,school.getId(), CircleKaoyanAdapter.this));
                }
                // The flag flips at once, before the server answers; a failed request refreshes
                // the list.
                school.setCollect(!school.isCollect());
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleTopicListActivity.class);
                // Passes the school's id under "bbs_cate_id".
                intent.putExtra("bbs_cate_id",school.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled the same way, with their TextView kept in a
        // SectionHeaderHolder tag.
        final SectionHeaderHolder holder;
        if (convertView == null) {
            holder = new SectionHeaderHolder();
            convertView = inflater.inflate(R.layout.list_item_textview, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }
        // Shows the uppercased first letter of the row's section key, e.g. a key of b shows "B".
        CharSequence currentLetter = PinyinHelper.toHanyuPinyinStringArray(schools.get(position).getName().charAt(0))[0].subSequence(0, 1);
        holder.title.setText(currentLetter.toString().toUpperCase());
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // The id is the letter's char code, e.g. 'b' gives 98. Rows that share a first letter
        // share an id, and the sticky-headers list puts a run of equal ids under one header.
        return PinyinHelper.toHanyuPinyinStringArray(schools.get(i).getName().charAt(0))[0].subSequence(0, 1).charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections, every index maps to row 0.
        if (sectionPositions.length == 0)
            return 0;
        // Clamps out-of-range indices. With starts [0, 2, 4], section 7 becomes 2 and returns row
        // 4, and section -1 becomes 0 and returns row 0.
        if (section >= sectionPositions.length) {
            section = sectionPositions.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start past the position. With starts [0, 2,
        // 4], position 3 stops at i=2 and returns 1; position 5 finds no larger start and falls
        // through to 2.
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
        }
        return sectionPositions.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the stored array itself; it is rebuilt on each non-empty setSchools.
        return sections;
    }

    @Override
    public void onResponse(Object response, String tag) {
        // The response is cast to String for handleResponse.
        handleResponse((String) response, tag);
    }

    /**
     * Uses the same URL tag check as handleResponse, so a collect request broadcasts a refresh
     * whether it succeeds or fails.
     */
    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // A failed collect or cancel-collect refreshes the circles, so the flag flipped on tap is
        // read back from the server.
        if(TextUtils.equals(buildUrl(ApiPath.CIRCLE_CANCEL_COLLECT_CATE),tag)
                || TextUtils.equals(buildUrl(ApiPath.CIRCLE_COLLECT_CATE),tag)){
            BroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    /**
     * Ignores the body; only the tag decides whether the refresh broadcast is sent.
     */
    public void handleResponse(String response,String tag) {

        if(TextUtils.equals(buildUrl(ApiPath.CIRCLE_CANCEL_COLLECT_CATE),tag)
                || TextUtils.equals(buildUrl(ApiPath.CIRCLE_COLLECT_CATE),tag)){
            BroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    /**
     * Caches the single TextView of a sticky header row.
     */
    class SectionHeaderHolder {
        TextView title;
    }

    /**
     * Caches the child views of a school row for reuse in getView.
     */
    class KaoyanViewHolder {
        ImageView cover;
        TextView name;
        TextView num;
        TextView desc;
        ImageView collectFlag;
        View collectLayout;
    }
}
