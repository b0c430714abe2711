/*
 * Builds a two-level chapter list from the SECTION_BEAN table and each chapter's questions, shows
 * it in an ExpandableListView, and opens the question list of a tapped chapter. loadChapters fills
 * the groups list, which the adapter holds by reference. A reload therefore clears and refills
 * that same list, then notifies the adapter. A String event equal to the class name triggers a
 * reload. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.callatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.callatra.ProjectApp;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.adapter.ChapterExpandableAdapter;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.SectionBean;
import com.callatra.bean.oneTitleDb;
import com.callatra.bean.twoTitleDb;
import com.callatra.prefs.SpUtils;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习：科目（一级章节）下的各章，章节 1-5 需分享解锁（见 ChapterExpandableAdapter），点一章进入题号列表。
 */
public class QuestionSubjectFragment extends BaseFragment {
	/** 解锁第 1-5 组所需的分享次数 */
	private static final String[] UNLOCK_KEYS = {"unlock_one", "unlock_two", "unlock_three", "unlock_four", "unlock_five"};
	/**
	 * Parallel to UNLOCK_KEYS: entry i is the count needed for group position i + 1. Both arrays
	 * must keep five entries in the same order.
	 */
	private static final int[] UNLOCK_COUNTS = {2, 1, 1, 5, 1};
	private ExpandableListView chapterList;
	private ChapterExpandableAdapter adapter;
	/**
	 * Created once and never replaced, because the adapter built in onCreateView keeps this same
	 * list.
	 */
	private List<oneTitleDb> groups = new ArrayList<oneTitleDb>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_question_subject, container, false);
		chapterList = (ExpandableListView) view.findViewById(R.id.elv_chapter);
		// Must run before the adapter is built, so the adapter starts with filled groups.
		loadChapters();
		adapter = new ChapterExpandableAdapter(getActivity(), groups);
		chapterList.setAdapter(adapter);
		chapterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so a locked group does not expand. Unlocked
				// groups return false and expand normally.
				return isLocked(groupPosition);
			}
		});
		chapterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Looks up both levels by position in groups, which matches what the adapter shows
				// because it uses the same list.
				openChapter(groups.get(groupPosition), groups.get(groupPosition).getChapters().get(childPosition));
				return true;
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Only positions 1 to 5 can be locked; position 0 and any position after 5 always open. For
	 * example, position 4 reads "unlock_four" with a default of 0 and stays locked while that
	 * value is below 5.
	 */
	private boolean isLocked(int groupPosition) {
		return groupPosition >= 1 && groupPosition <= 5
				&& SpUtils.getInt(UNLOCK_KEYS[groupPosition - 1], getActivity(), 0) < UNLOCK_COUNTS[groupPosition - 1];
	}

	/** 由 SECTION_BEAN 建两级章节，每章的题目按 S_NUM 排序 */
	private void loadChapters() {
		groups.clear();
		List<SectionBean> sections = ProjectApp.getDaoSessionTiKu(getActivity()).getSectionBeanDao().loadAll();
		for (SectionBean section : sections) {
			// A null or "0" parent marks a top-level group. Every other row is a chapter, picked
			// up by the inner loop.
			if (section.getChapter_parent_id() == null || section.getChapter_parent_id().equals("0")) {
				oneTitleDb group = new oneTitleDb();
				group.setCate_name(section.getTitle());
				group.setCate_p_id(section.getChapter_id());
				int total = 0;
				// Scans all sections again for each group, so a chapter whose parent id matches no
				// group never appears.
				for (SectionBean child : sections) {
					if (section.getChapter_id().equals(child.getChapter_parent_id())) {
						twoTitleDb chapter = new twoTitleDb();
						chapter.setCate_id(child.getChapter_id());
						chapter.setCate_name(child.getTitle());
						// One query per chapter, returning its questions in ascending S_num order.
						chapter.setTopics(ProjectApp.getDaoSessionTiKu(getActivity()).getQuestionInfoBeanDao().queryBuilder()
								.where(QuestionInfoBeanDao.Properties.Chapter_id.eq(child.getChapter_id()))
								.orderAsc(QuestionInfoBeanDao.Properties.S_num).list());
						chapter.setTotal(chapter.getTopics().size() + "");
						total += chapter.getTopics().size();
						group.getChapters().add(chapter);
					}
				}
				// The group count is the sum of its chapters' sizes; for example, chapters of 3
				// and 5 questions give "8".
				group.setTotal(total + "");
				groups.add(group);
			}
		}
	}

	private void openChapter(oneTitleDb group, twoTitleDb chapter) {
		// Ignores empty chapters, and ignores a second tap that comes too soon after the first.
		if (chapter.getTopics().isEmpty() || ScreenUtil.isFastDoubleClick()) {
			return;
		}
		// Ids are copied in the S_num order loaded above, so the next screen receives them in that
		// order.
		long[] ids = new long[chapter.getTopics().size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = chapter.getTopics().get(i).getQuestion_id();
		}
		Intent intent = new Intent(getActivity(), SubjectQuestionListActivity.class);
		intent.putExtra("list", ids);
		intent.putExtra("title", "year");
		intent.putExtra("subject_name", group.getCate_name());
		intent.putExtra("chapter_name", chapter.getCate_name());
		intent.putExtra("chapter_id", chapter.getCate_id());
		startActivity(intent);
	}

	public void onEventMainThread(String tag) {
		// Every String event posted on the default EventBus arrives here, and only this exact tag
		// triggers a reload.
		if (tag.equals("QuestionSubjectFragment")) {
			loadChapters();
			adapter.notifyDataSetChanged();
		}
	}
}
