/*
 * Wraps a single CreditRuleInfo in the field ruleInfo, which stays null until it is set.
 */
package com.cyleren.culturalcloud.net.model;

import com.cyleren.culturalcloud.entity.CreditRuleInfo;

public class CreditRuleInfoResp {
    private CreditRuleInfo ruleInfo;

    public CreditRuleInfo getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(CreditRuleInfo ruleInfo) {
        this.ruleInfo = ruleInfo;
    }
}
