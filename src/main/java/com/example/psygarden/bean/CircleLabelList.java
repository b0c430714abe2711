/*
 * Maps the response's data array onto a list of label id and name pairs, read through getLabels.
 */
package com.example.psygarden.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CircleLabelList extends ResponseBase {
	public List<CircleLabel> getLabels() {
		return labels;
	}

	@SerializedName("data")
	private List<CircleLabel> labels;

	public class CircleLabel {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
