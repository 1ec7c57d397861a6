/*
 * Plain bean pairing a label text with a boolean option flag, both reached only through getters
 * and setters.
 */
package com.dorterio.bnonline.person.model;

/**
 * 描述：界面JobPickView需要的ItemBean类
 */
@SuppressWarnings("ALL")
public class JobPickerModel {
	private String label;
	private boolean option;

	public JobPickerModel() {

	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isOption() {
		return option;
	}

	public void setOption(boolean option) {
		this.option = option;
	}

}
