/*
 * Reuses the feedback screen's submit path for reports. It swaps in the report layout and title,
 * then sends one text built from a prefix, the checked reason's label and the trimmed remark.
 */
package com.callatra.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zhongyizonghe.R;

/**
 * 举报: a reason and a remark, sent like a feedback.
 */
public class ReportActivity extends FeedbackActivity {

	@Override
	public void setupLayout() {
		setTitleText("举报");
		setContentView(R.layout.activity_report);
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup reasons = (RadioGroup) findViewById(R.id.rg_reason);
				// getCheckedRadioButtonId returns -1 when no reason is checked, so the submit
				// stops here with a prompt and nothing is sent.
				if (reasons.getCheckedRadioButtonId() == -1) {
					showToast("请选择举报原因");
					return;
				}
				String reason = ((RadioButton) findViewById(reasons.getCheckedRadioButtonId())).getText().toString();
				submit("举报：" + reason + " " + contentEdit.getText().toString().trim());
			}
		});
	}
}
