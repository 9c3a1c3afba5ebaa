package com.evrovia.spon_onetouch.dto;

/**
 * {@link com.evrovia.spon_onetouch.dto.DividerBig} is a simple POJO holding a group name and a hash.
 */
public class DividerBig {

	/**
	 * Both fields are public and also exposed through getters; the constructor assigns them
	 * unchanged.
	 */
	public String group;
	public long hash;

	public String getGroup() {
		return group;
	}

	public long getHash() {
		return hash;
	}

	public DividerBig(String group, long hash) {
		super();

		this.group = group;
		this.hash = hash;
	}
}
