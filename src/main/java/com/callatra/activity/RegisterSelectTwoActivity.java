/*
 * Shows one level of schools or majors and returns the pick to the screen that opened it. The flag
 * extra chooses the list extra, the title and the SchoolSelectAdapter constructor. A tap either
 * returns the item's id and title with RESULT_OK, or, for a major whose have value is "1", opens
 * RegisterSelectThreeActivity with that major's sub-items. Whatever that screen returns is passed
 * back up unchanged, so a choice made two levels down reaches the original caller.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatra.adapter.SchoolSelectAdapter;
import com.callatra.bean.MessNowmajorItemsBean;
import com.callatra.bean.MessSchoolBean;
import com.callatra.bean.MessTargetScoolBean;
import com.callatra.bean.MessTargetmajorItemsBean;
import com.zhongyizonghe.R;

import java.io.Serializable;
import java.util.List;

/**
 * 注册页面的二级选择页面: the schools of a province (flag 1, 2) or the majors of a group (3, 4).
 * A leaf returns "id" and "title"; a major with sub-items opens RegisterSelectThreeActivity, whose
 * choice is passed back up.
 */
public class RegisterSelectTwoActivity extends BaseActivity {

	private ListView listView;
	/**
	 * 1 and 2 mean schools, 3 and 4 mean majors; it defaults to 1 when the extra is absent.
	 */
	private int flag;
	/**
	 * Only the list that matches flag is set; the other three stay null and are never read.
	 */
	private List<MessSchoolBean> schools;
	private List<MessTargetScoolBean> targetSchools;
	private List<MessNowmajorItemsBean> nowMajors;
	private List<MessTargetmajorItemsBean> targetMajors;

	@Override
	public void setupLayout() {
		setContentView(R.layout.activity_register_select);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		flag = getIntent().getIntExtra("flag", 1);
		listView = (ListView) findViewById(R.id.lv_select);
		switch (flag) {
		case 1:
			setTitleText("本科院校");
			// The unchecked cast requires the extra to hold a list of this bean type.
			schools = (List<MessSchoolBean>) getIntent().getSerializableExtra("messProvinceBeans");
			listView.setAdapter(new SchoolSelectAdapter(context, schools, 1));
			break;
		case 2:
			setTitleText("考研院校");
			targetSchools = (List<MessTargetScoolBean>) getIntent().getSerializableExtra("messTargetBeans");
			listView.setAdapter(new SchoolSelectAdapter(context, 2, targetSchools));
			break;
		case 3:
			setTitleText("本科专业");
			nowMajors = (List<MessNowmajorItemsBean>) getIntent().getSerializableExtra("messNowmajorItemsBeans");
			listView.setAdapter(new SchoolSelectAdapter(3, context, nowMajors));
			break;
		case 4:
			setTitleText("考研专业");
			targetMajors = (List<MessTargetmajorItemsBean>) getIntent().getSerializableExtra("messTargetmajorItemsBeans");
			listView.setAdapter(new SchoolSelectAdapter(targetMajors, context, 4));
			break;
		}
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list that was given to the adapter for this flag.
				switch (flag) {
				case 1:
					choose(schools.get(position).getSchool_id(), schools.get(position).getTitle());
					break;
				case 2:
					choose(targetSchools.get(position).getSchool_id(), targetSchools.get(position).getTitle());
					break;
				case 3:
					MessNowmajorItemsBean nowMajor = nowMajors.get(position);
					// "1" in have marks an item with sub-items; any other value, null included, is
					// treated as a final choice.
					if ("1".equals(nowMajor.getHave())) {
						// RegisterSelectThreeActivity reads the sub-items of mode 3 under this key.
						openItems(3, "messNowmajorItemsBeans", (Serializable) nowMajor.getItem());
					} else {
						choose(nowMajor.getMajor_id(), nowMajor.getTitle());
					}
					break;
				case 4:
					MessTargetmajorItemsBean targetMajor = targetMajors.get(position);
					if ("1".equals(targetMajor.getHave())) {
						openItems(4, "messTargetmajorItemBeans", (Serializable) targetMajor.getItem());
					} else {
						choose(targetMajor.getMajor_id(), targetMajor.getTitle());
					}
					break;
				}
			}
		});
	}

	private void openItems(int mode, String key, Serializable items) {
		Intent intent = new Intent(context, RegisterSelectThreeActivity.class);
		intent.putExtra("flag", mode);
		intent.putExtra(key, items);
		// The request code equals the mode; onActivityResult does not read it.
		startActivityForResult(intent, mode);
	}

	private void choose(String id, String title) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		// The result carries "id" and "title", the keys the caller reads.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the lower screen returns no data, this list stays open for another pick.
		if (data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onEventMainThread(String event) {
	}
}
