// Stand-in for the management server's answer to a rulebase structure request: a snapshot of the layer.
package com.velrino.objects.rulebase;

public class RulebaseResponse {

    private final OrderedRulebase rulebase;

    public RulebaseResponse(OrderedRulebase rulebase) {
        this.rulebase = rulebase;
    }

    public OrderedRulebase getRulebase() {
        return rulebase;
    }
}
