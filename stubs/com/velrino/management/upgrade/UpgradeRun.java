// Stand-in for the management server's upgrade run: wires the rules to the services over one in-memory store,
// runs them on a database file's objects, version step by version step up to R81, and prints the result.
package com.velrino.management.upgrade;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.coresvc.FolderCrudSvc;
import com.velrino.management.coresvc.InMemoryStore;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.coresvc.RulebaseCrudSvc;
import com.velrino.management.ssl_inspection.dle.services.TLSPolicySvc;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSInspectionRulebase;
import com.velrino.management.ssl_inspection.upgrade_import.TlsInspectionUpgradeRuleUtils;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRuleEA2EAUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRulebaseEA2EAUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40.TlsInspectionRulebaseUpgradeRule;
import com.velrino.management.ssl_inspection.upgrade_import.fromR80_40_ToR81.CpmiSslInspectionRulebaseUpgradeRule;
import com.velrino.management.upgrade.anno.RelevantVersions;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.CpUpgradeVersion;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpgradeRun {

    private static final ObjectMapper mapper = JacksonContext.getObjectMapper();

    public final InMemoryStore store = new InMemoryStore();
    private final List<UpgradeRule<?>> rules;

    public UpgradeRun() {
        ObjectCrudSvc objectCrudSvc = new ObjectCrudSvc(store);
        TlsInspectionUpgradeRuleUtils utils = new TlsInspectionUpgradeRuleUtils();
        TlsInspectionRulebaseUpgradeRule rulebaseRule = new TlsInspectionRulebaseUpgradeRule();
        rulebaseRule.setObjectCrudSvc(objectCrudSvc);
        rulebaseRule.setFolderCrudSvc(new FolderCrudSvc(store));
        rulebaseRule.setRulebaseCrudSvc(new RulebaseCrudSvc(store));
        rulebaseRule.setTlsPolicySvc(new TLSPolicySvc(objectCrudSvc));
        rulebaseRule.setTlsInspectionUpgradeRuleUtils(utils);
        TlsInspectionRuleEA2EAUpgradeRule tlsRuleRule = new TlsInspectionRuleEA2EAUpgradeRule();
        tlsRuleRule.setTlsInspectionUpgradeRuleUtils(utils);
        rules = List.of(rulebaseRule, tlsRuleRule, new TlsInspectionRulebaseEA2EAUpgradeRule(),
                new CpmiSslInspectionRulebaseUpgradeRule());
    }

    public <R extends UpgradeRule<?>> R rule(Class<R> type) {
        return type.cast(rules.stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    /** Runs each version step's rules on the database's objects, changing them in place. */
    public void run(ObjectNode database) {
        UpgradeEnvironment env = new UpgradeEnvironment(database.path("domain").asText());
        CpUpgradeVersion[] versions = CpUpgradeVersion.values();
        int from = CpUpgradeVersion.valueOf(database.path("version").asText()).ordinal();
        for (int step = from; step + 1 < versions.length; step++) {
            for (UpgradeRule<?> rule : rules) {
                RelevantVersions relevant = rule.getClass().getPackage().getAnnotation(RelevantVersions.class);
                if (relevant.fromVersion() == versions[step] && relevant.toVersion() == versions[step + 1]) {
                    for (JsonNode object : database.path("objects").path(rule.appliesTo().getSimpleName())) {
                        apply(rule, (ObjectNode) object, env);
                    }
                    RuleId ruleId = rule.getClass().getAnnotation(RuleId.class);
                    env.addRuleVersion(CPUUID.fromString(ruleId.id()), ruleId.version());
                }
            }
        }
    }

    private <T> void apply(UpgradeRule<T> rule, ObjectNode object, UpgradeEnvironment env) {
        String name = rule.getClass().getSimpleName() + " on " + rule.appliesTo().getSimpleName();
        try {
            boolean asJson = rule.target() == JsonObject.class;
            T target = asJson ? rule.target().cast(new JsonObject(object)) : mapper.convertValue(object, rule.target());
            UpgradeRuleAction action = rule.apply(target, env);
            if (action == UpgradeRuleAction.UPGRADE && !asJson) {
                object.setAll((ObjectNode) mapper.valueToTree(target));
            }
            System.out.println(name + ": " + action);
        } catch (RuntimeException e) {
            System.out.println(name + " failed: " + e);
        }
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/upgrade-database.json");
        ObjectNode database = (ObjectNode) mapper.readTree(file);
        UpgradeRun upgradeRun = new UpgradeRun();
        upgradeRun.run(database);
        System.out.println("Database after the upgrade:");
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(database));
        for (TLSInspectionRulebase layer : upgradeRun.store.all(TLSInspectionRulebase.class)) {
            System.out.println("TLS inspection layer " + layer.getObjId() + ", its rules in order:");
            for (CPUUID ruleId : layer.getRootSection().getChildren()) {
                System.out.println("  " + mapper.writeValueAsString(upgradeRun.store.get(ruleId)));
            }
        }
    }
}
