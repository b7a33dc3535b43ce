/*
 * Upgrade rule that empties the rule list of each CpmiSslInspectionRulebase it is applied to.
 * Before the list is cleared, it logs the current domain and then the toFwset() form of every rule
 * being discarded. If the list is already empty, it only logs the domain and the object id. Both
 * paths return UPGRADE. The log texts are built once, at class load, by passing each string
 * through stringToChars and then decodeChars.
 */
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_40_ToR81;

import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.management.dlecommon.ngm_api.CpmiOwned;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRulebaseUpgradeRule;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.anno.RunAfter;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;
import com.velrino.objects.ssl_inspection_rulebase.dummy.CpmiSslInspectionRulebase;

import java.util.ArrayList;

/**
 * The RunAfter annotation orders this rule after TlsInspectionRulebaseUpgradeRule.
 */
@RuleId(id = "00a4992e-d3c0-4b1d-beac-81ad9285e87e")
@RunAfter(types = TlsInspectionRulebaseUpgradeRule.class)
public class CpmiSslInspectionRulebaseUpgradeRule implements UpgradeRule<CpmiSslInspectionRulebase> {

    private static final CPLogger logger = new CPLogger(CpmiSslInspectionRulebaseUpgradeRule.class);

    /**
     * apply indexes these as follows: 0 for an empty rule list, 1 for the domain header, and 2
     * once per removed rule.
     */
    private final static String[] logMessages = {
            decodeChars(stringToChars("")), // 0
            decodeChars(stringToChars("")), // 1
            decodeChars(stringToChars("")), // 2
    };

    @Override
    public UpgradeRuleAction apply(CpmiSslInspectionRulebase rulebase, UpgradeEnvironment context) {
        if (rulebase.getRule().size() > 0) {
            TdLog.info(logger, logMessages[1], context.getCurrDomain());
            for (CpmiOwned r : rulebase.getRule()) {
                TdLog.info(logMessages[2], r.toFwset());
            }
            // The new empty ArrayList is set only after the loop, so every rule is logged before
            // it is dropped.
            rulebase.setRule(new ArrayList<>());
        } else {
            TdLog.info(logger, logMessages[0], context.getCurrDomain(), rulebase.getObjId());
        }
        return UpgradeRuleAction.UPGRADE;
    }

    public Class<CpmiSslInspectionRulebase> target() {
        return CpmiSslInspectionRulebase.class;
    }

    /**
     * Reports the same class as target().
     */
    public Class<?> appliesTo() {
        return target();
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character string gets this extra XOR; empty or longer input is returned
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    // Decodes the obfuscated message characters in place with a repeating XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, based on the index. Because XOR is its own
            // inverse, running the same cycle again restores the input.
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
