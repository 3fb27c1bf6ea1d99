/*
 * Holds an id plus two free-text rule strings, one for earning credit and one for spending it,
 * each read and written through plain accessors with no validation.
 */
package com.cyleren.culturalcloud.entity;

public class CreditRuleInfo {
	private String id;

	private String obtainRule; //获取规则

	private String useRule;//使用规则

	public String getObtainRule() {
		return obtainRule;
	}

	public void setObtainRule(String obtainRule) {
		this.obtainRule = obtainRule;
	}

	public String getUseRule() {
		return useRule;
	}

	public void setUseRule(String useRule) {
		this.useRule = useRule;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
