/*
 * Drives the TLS inspection upgrade rules of both version steps by calling each rule directly, not
 * through UpgradeRun.run. Each test takes the rule by class from a fresh UpgradeRun and applies it
 * to a parsed JSON node wrapped in JsonObject or to a mapped typed object. It then checks the
 * UPGRADE answer, followed by the changed object or the run's in-memory store.
 */
package com.velrino.management.ssl_inspection.upgrade_import;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.management.is.exceptions.CpmGeneralException;
import com.velrino.management.objects_constants.ObjectsConstants;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSInspectionRulebase;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRuleEA2EAUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRulebaseEA2EAUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRulebaseUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_40_ToR81.CpmiSslInspectionRulebaseUpgradeRule;
import com.velrino.management.upgrade.UpgradeRun;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;
import com.velrino.objects.ssl_inspection_rulebase.dummy.CpmiSslInspectionRulebase;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.velrino.management.upgrade.itf.UpgradeRuleAction.UPGRADE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

// The hidden column names are blank, so each column the rules read stands under the key "".
class UpgradeRulesTest {

    /**
     * Same mapper UpgradeRun uses; it maps by fields, so paths like /srcs/srcs reach TLSRule's
     * private fields.
     */
    private static final ObjectMapper mapper = JacksonContext.getObjectMapper();
    private static final String INTERNET = ObjectsConstants.Access.INTERNET_OBJID.toString();

    /**
     * JUnit Jupiter makes a new instance per test method by default, so each test starts with an
     * empty store.
     */
    private final UpgradeRun run = new UpgradeRun();
    private final UpgradeEnvironment env = new UpgradeEnvironment("Domain A");

    /**
     * Swaps single quotes for double so the JSON needs no escapes; as a result a value can never
     * hold an apostrophe.
     */
    private static ObjectNode json(String text) throws Exception {
        return (ObjectNode) mapper.readTree(text.replace('\'', '"'));
    }

    /**
     * First stored layer; throws IndexOutOfBoundsException until the rulebase rule has created
     * one.
     */
    private TLSInspectionRulebase defaultLayer() {
        return run.store.all(TLSInspectionRulebase.class).get(0);
    }

    @Test
    void legacyRulesReplaceTheDefaultLayersRules() throws Exception {
        ObjectNode legacy = json("{'': [{'': {'': ['', 'host-a']}}, {'': {'': ['host-b']}}]}");

        assertEquals(UPGRADE, run.rule(TlsInspectionRulebaseUpgradeRule.class).apply(new JsonObject(legacy), env));

        List<TLSRule> rules = run.store.all(TLSRule.class);
        // Two, not three: the default rule is gone from the store, and the root section holds only
        // the new rules, in legacy order.
        assertEquals(2, rules.size());
        assertEquals(List.of(rules.get(0).getObjId(), rules.get(1).getObjId()),
                defaultLayer().getRootSection().getChildren());
        // Worked example: ['', 'host-a'] becomes [host-a, INTERNET], with the blank dropped and
        // the Internet id appended; ['host-b'] has no blank and stays as is.
        assertEquals("[\"host-a\",\"" + INTERNET + "\"]", mapper.valueToTree(rules.get(0)).at("/srcs/srcs").toString());
        assertEquals("[\"host-b\"]", mapper.valueToTree(rules.get(1)).at("/srcs/srcs").toString());
        // 1 for the second rule, which matches its zero-based place in the legacy list.
        assertEquals(1, mapper.valueToTree(rules.get(1)).get("num").asInt());
        // The wrapped legacy node's rule list is emptied in place.
        assertEquals("[]", legacy.get("").toString());
    }

    @Test
    void legacyRulebaseWithoutRulesLeavesTheDefaultRule() throws Exception {
        assertEquals(UPGRADE, run.rule(TlsInspectionRulebaseUpgradeRule.class).apply(new JsonObject(json("{}")), env));

        // With no rule list, the default layer keeps its one default rule.
        assertEquals(1, defaultLayer().getRootSection().getChildren().size());
    }

    @Test
    void tlsRuleGetsTheNewInternetObject() throws Exception {
        ObjectNode tlsRule = json("{'': {'': ['', 'other']}}");

        assertEquals(UPGRADE, run.rule(TlsInspectionRuleEA2EAUpgradeRule.class).apply(new JsonObject(tlsRule), env));

        // Same change as above: the blank is dropped and the Internet id appended.
        assertEquals("[\"other\",\"" + INTERNET + "\"]", tlsRule.get("").get("").toString());
    }

    @Test
    void tlsRulebaseIsUpgraded() throws Exception {
        ObjectNode rulebase = json("{'': true}");

        assertEquals(UPGRADE,
                run.rule(TlsInspectionRulebaseEA2EAUpgradeRule.class).apply(new JsonObject(rulebase), env));

        // Equal to a fresh copy: UPGRADE is answered, yet the content is unchanged.
        assertEquals(json("{'': true}"), rulebase);
    }

    @Test
    void legacyRulebaseObjectIsEmptiedForR81() throws Exception {
        CpmiSslInspectionRulebase rulebase = mapper.convertValue(
                json("{'objId': 'legacy', 'rule': [{'name': 'first'}, {'name': 'second'}]}"),
                CpmiSslInspectionRulebase.class);

        assertEquals(UPGRADE, run.rule(CpmiSslInspectionRulebaseUpgradeRule.class).apply(rulebase, env));

        assertTrue(rulebase.getRule().isEmpty());
    }

    @Test
    void missingObjectsFail() {
        // Only the rulebase rule is held to CpmGeneralException; the other two only to any
        // RuntimeException.
        assertThrows(CpmGeneralException.class,
                () -> run.rule(TlsInspectionRulebaseUpgradeRule.class).apply(null, env));
        assertThrows(RuntimeException.class,
                () -> run.rule(TlsInspectionRuleEA2EAUpgradeRule.class).apply(null, env));
        assertThrows(RuntimeException.class,
                () -> run.rule(TlsInspectionRulebaseEA2EAUpgradeRule.class).apply(null, env));
    }
}
