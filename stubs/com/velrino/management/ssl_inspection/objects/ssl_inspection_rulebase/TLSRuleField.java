// Stand-in for the management server's TLS rule column: whether its members are negated.
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

public class TLSRuleField {

    private boolean negated;

    public void setNegated(boolean negated) {
        this.negated = negated;
    }
}
