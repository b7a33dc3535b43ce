// Stand-in for the management server's TLS inspection rulebase (layer).
package com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase;

import com.velrino.objects.rulebase.OrderedRulebase;

public class TLSInspectionRulebase extends OrderedRulebase {
}
