/*
 * Converts a legacy SSL inspection rulebase object, received as a JsonObject, into TLS rules in
 * the default TLS inspection layer, then empties the legacy object's rule list. apply drives the
 * flow. Unless the environment has recorded versions for a given rule id, getUpgradedTlsRules
 * builds one TLSRule per legacy array entry through a chain of per-column handlers. upgradeRules
 * then puts those rules at the top of the layer's root section and deletes the rules the section
 * already held. Log text, JSON keys, a folder path and several UUIDs come from the static messages
 * table and the UUID constants, which are rebuilt from character data when the class loads; the
 * five injected services must be set through the setters before apply runs.
 */
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40;

import com.velrino.blades_common.constants.TLSInspectionObjectsConstants;
import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.infrastructure.utils.runtime.CpAssert;
import com.velrino.management.coresvc.FolderCrudSvc;
import com.velrino.management.coresvc.ObjectCrudSvc;
import com.velrino.management.coresvc.ObjectDeletionException;
import com.velrino.management.coresvc.ObjectNotFoundException;
import com.velrino.management.coresvc.RulebaseCrudSvc;
import com.velrino.management.coresvc.RulebaseInvalidOperationException;
import com.velrino.management.coresvc.ValidationException;
import com.velrino.management.coresvc.ngm_api.ActionCannotBeExecutedException;
import com.velrino.management.coresvc.ngm_api.DomainNotFoundException;
import com.velrino.management.coresvc.ngm_api.EntityLockException;
import com.velrino.management.is.exceptions.CpmGeneralException;
import com.velrino.management.objects_constants.ObjectsConstants;
import com.velrino.management.ssl_inspection.dle.services.TLSPolicySvc;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRule;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRuleDstField;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRuleSiteCategoryField;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRuleSrcField;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRuleSvcField;
import com.velrino.management.ssl_inspection.upgrade_import.TlsInspectionUpgradeRuleUtils;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;
import com.velrino.objects.rulebase.OrderedRulebase;
import com.velrino.objects.rulebase.RulebaseResponse;
import com.velrino.objects.rulebase.RulebaseRule;
import com.velrino.objects.rulebase.RulebaseSection;
import com.velrino.objects.rulebase.RulebaseStructure;
import com.velrino.objects.ssl_inspection_rulebase.dummy.CpmiSslInspectionRulebase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Upgrade rule for the TLS inspection rulebase: converts the legacy SSL inspection rules into TLS rules.
 */
@RuleId(id = "3d34b812-9647-11e9-bc42-526af7764f64", version = 2)
public class TlsInspectionRulebaseUpgradeRule implements UpgradeRule {
    /**
     * Holds the strings the methods read by index: log patterns, exception text, JSON field keys
     * of the legacy rule, a folder path and UUID strings; an index picks the role, so changing one
     * entry changes every call site that reads that index.
     */
    private static final String[] messages = new String[89];

    static {
        // Each entry is produced by running its literal through fromMaskedChars and then
        // toMaskedChars; the static block runs before any method can read the table, and every
        // slot from 0 to 88 is assigned with a non-null interned String.
        messages[0] = toMaskedChars(fromMaskedChars(""));
        messages[1] = toMaskedChars(fromMaskedChars(""));
        messages[2] = toMaskedChars(fromMaskedChars(""));
        messages[3] = toMaskedChars(fromMaskedChars(""));
        messages[4] = toMaskedChars(fromMaskedChars(""));
        messages[5] = toMaskedChars(fromMaskedChars(""));
        messages[6] = toMaskedChars(fromMaskedChars(""));
        messages[7] = toMaskedChars(fromMaskedChars(""));
        messages[8] = toMaskedChars(fromMaskedChars(""));
        messages[9] = toMaskedChars(fromMaskedChars(""));
        messages[10] = toMaskedChars(fromMaskedChars(""));
        messages[11] = toMaskedChars(fromMaskedChars(""));
        messages[12] = toMaskedChars(fromMaskedChars(""));
        messages[13] = toMaskedChars(fromMaskedChars(""));
        messages[14] = toMaskedChars(fromMaskedChars(""));
        messages[15] = toMaskedChars(fromMaskedChars(""));
        messages[16] = toMaskedChars(fromMaskedChars(""));
        messages[17] = toMaskedChars(fromMaskedChars(""));
        messages[18] = toMaskedChars(fromMaskedChars(""));
        messages[19] = toMaskedChars(fromMaskedChars(""));
        messages[20] = toMaskedChars(fromMaskedChars(""));
        messages[21] = toMaskedChars(fromMaskedChars(""));
        messages[22] = toMaskedChars(fromMaskedChars(""));
        messages[23] = toMaskedChars(fromMaskedChars(""));
        messages[24] = toMaskedChars(fromMaskedChars(""));
        messages[25] = toMaskedChars(fromMaskedChars(""));
        messages[26] = toMaskedChars(fromMaskedChars(""));
        messages[27] = toMaskedChars(fromMaskedChars(""));
        messages[28] = toMaskedChars(fromMaskedChars(""));
        messages[29] = toMaskedChars(fromMaskedChars(""));
        messages[30] = toMaskedChars(fromMaskedChars(""));
        messages[31] = toMaskedChars(fromMaskedChars(""));
        messages[32] = toMaskedChars(fromMaskedChars(""));
        messages[33] = toMaskedChars(fromMaskedChars(""));
        messages[34] = toMaskedChars(fromMaskedChars(""));
        messages[35] = toMaskedChars(fromMaskedChars(""));
        messages[36] = toMaskedChars(fromMaskedChars(""));
        messages[37] = toMaskedChars(fromMaskedChars(""));
        messages[38] = toMaskedChars(fromMaskedChars(""));
        messages[39] = toMaskedChars(fromMaskedChars(""));
        messages[40] = toMaskedChars(fromMaskedChars(""));
        messages[41] = toMaskedChars(fromMaskedChars(""));
        messages[42] = toMaskedChars(fromMaskedChars(""));
        messages[43] = toMaskedChars(fromMaskedChars(""));
        messages[44] = toMaskedChars(fromMaskedChars(""));
        messages[45] = toMaskedChars(fromMaskedChars(""));
        messages[46] = toMaskedChars(fromMaskedChars(""));
        messages[47] = toMaskedChars(fromMaskedChars(""));
        messages[48] = toMaskedChars(fromMaskedChars(""));
        messages[49] = toMaskedChars(fromMaskedChars(""));
        messages[50] = toMaskedChars(fromMaskedChars(""));
        messages[51] = toMaskedChars(fromMaskedChars(""));
        messages[52] = toMaskedChars(fromMaskedChars(""));
        messages[53] = toMaskedChars(fromMaskedChars(""));
        messages[54] = toMaskedChars(fromMaskedChars(""));
        messages[55] = toMaskedChars(fromMaskedChars(""));
        messages[56] = toMaskedChars(fromMaskedChars(""));
        messages[57] = toMaskedChars(fromMaskedChars(""));
        messages[58] = toMaskedChars(fromMaskedChars(""));
        messages[59] = toMaskedChars(fromMaskedChars(""));
        messages[60] = toMaskedChars(fromMaskedChars(""));
        messages[61] = toMaskedChars(fromMaskedChars(""));
        messages[62] = toMaskedChars(fromMaskedChars(""));
        messages[63] = toMaskedChars(fromMaskedChars(""));
        messages[64] = toMaskedChars(fromMaskedChars(""));
        messages[65] = toMaskedChars(fromMaskedChars(""));
        messages[66] = toMaskedChars(fromMaskedChars(""));
        messages[67] = toMaskedChars(fromMaskedChars(""));
        messages[68] = toMaskedChars(fromMaskedChars(""));
        messages[69] = toMaskedChars(fromMaskedChars(""));
        messages[70] = toMaskedChars(fromMaskedChars(""));
        messages[71] = toMaskedChars(fromMaskedChars(""));
        messages[72] = toMaskedChars(fromMaskedChars(""));
        messages[73] = toMaskedChars(fromMaskedChars(""));
        messages[74] = toMaskedChars(fromMaskedChars(""));
        messages[75] = toMaskedChars(fromMaskedChars(""));
        messages[76] = toMaskedChars(fromMaskedChars(""));
        messages[77] = toMaskedChars(fromMaskedChars(""));
        messages[78] = toMaskedChars(fromMaskedChars(""));
        messages[79] = toMaskedChars(fromMaskedChars(""));
        messages[80] = toMaskedChars(fromMaskedChars(""));
        messages[81] = toMaskedChars(fromMaskedChars(""));
        messages[82] = toMaskedChars(fromMaskedChars(""));
        messages[83] = toMaskedChars(fromMaskedChars(""));
        messages[84] = toMaskedChars(fromMaskedChars(""));
        messages[85] = toMaskedChars(fromMaskedChars(""));
        messages[86] = toMaskedChars(fromMaskedChars(""));
        messages[87] = toMaskedChars(fromMaskedChars(""));
        messages[88] = toMaskedChars(fromMaskedChars(""));
    }

    /**
     * Public title string, built from its literal the same way as the messages entries.
     */
    public static final String ruleTitle = toMaskedChars(fromMaskedChars(""));
    private static final CPLogger logger = new CPLogger(TlsInspectionRulebaseUpgradeRule.class);

    // legacy track ids
    private static final CPUUID noneTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    /**
     * Together with noneTrackUuid, these legacy track ids are the only keys of the map built in
     * getMappingOfOldTrackIdToNewId; a legacy rule whose track matches none of them gets no track
     * set.
     */
    private static final CPUUID alertTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID mailTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID logTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID snmpTrapTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID userAlertTrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID userAlert2TrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID userAlert3TrackUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));

    private static final String firstConstant = toMaskedChars(fromMaskedChars(""));
    private static final String secondConstant = toMaskedChars(fromMaskedChars(""));
    private static final String thirdConstant = toMaskedChars(fromMaskedChars(""));
    private static final String fourthConstant = toMaskedChars(fromMaskedChars(""));
    private static final String fifthConstant = toMaskedChars(fromMaskedChars(""));
    private static final String sixthConstant = toMaskedChars(fromMaskedChars(""));
    private static final String seventhConstant = toMaskedChars(fromMaskedChars(""));
    private static final String eighthConstant = toMaskedChars(fromMaskedChars(""));
    private static final String ninthConstant = toMaskedChars(fromMaskedChars(""));
    private static final String tenthConstant = toMaskedChars(fromMaskedChars(""));

    /**
     * The two legacy action ids that getActionColumn recognises; an action equal to neither yields
     * null, and the rule is then left without an action set by the converter.
     */
    private static final CPUUID inspectActionUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID bypassActionUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID firstUnmappedUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID secondUnmappedUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));
    private static final CPUUID thirdUnmappedUuid = CPUUID.fromString(toMaskedChars(fromMaskedChars("")));

    /**
     * Injected collaborators, set only through the setters below and never created here, so each
     * must be set before apply is called.
     */
    private ObjectCrudSvc objectCrudSvc;
    private FolderCrudSvc folderCrudSvc;
    private RulebaseCrudSvc rulebaseCrudSvc;
    private TLSPolicySvc tlsPolicySvc;
    private TlsInspectionUpgradeRuleUtils tlsInspectionUpgradeRuleUtils;

    /**
     * Runs once per legacy rulebase object. The conversion runs only when the environment has no
     * recorded versions for the rule id parsed from messages[41]; when versions exist, conversion
     * is skipped and only the legacy rule list is emptied. Returns SKIP when no default layer id
     * is obtained, and UPGRADE otherwise, including when no rules could be built, in which case
     * the legacy rules stay in place.
     */
    @Override
    public UpgradeRuleAction apply(Object obj, UpgradeEnvironment upgradeEnvironment) {
        TdLog.info(logger, messages[49]);
        try {
            // A null input is turned into an exception here so that the catch below wraps it like
            // any other failure.
            if (obj == null) {
                throw new Exception(messages[43]);
            }
            // The cast matches the type declared by target(); an input of any other type raises
            // ClassCastException, which the catch also wraps.
            JsonObject rulebaseToUpgrade = (JsonObject) obj;
            TdLog.info(logger, messages[46], rulebaseToUpgrade);

            // A null or empty set means no earlier run is recorded for that rule id, so the
            // conversion runs now.
            Set alreadyRunVersions = upgradeEnvironment
                    .getRuleVersionsById(CPUUID.fromString(messages[41]));
            if (alreadyRunVersions == null || alreadyRunVersions.isEmpty()) {
                TdLog.info(messages[45]);
                CPUUID tlsDefaultLayerUid = getTlsDefaultLayer();
                // CpAssert.fail reports the missing layer; if it returns, the rule is skipped and
                // the legacy rules are not cleared.
                if (tlsDefaultLayerUid == null) {
                    CpAssert.fail(messages[47]);
                    return UpgradeRuleAction.SKIP;
                }

                List<RulebaseRule> upgradedRules = getUpgradedTlsRules(rulebaseToUpgrade);
                // Returning here skips both the layer update and the clearing below, so a legacy
                // object with no rules array, or an empty one, keeps its original content.
                if (CollectionUtils.isEmpty(upgradedRules)) {
                    TdLog.error(messages[48]);
                    return UpgradeRuleAction.UPGRADE;
                }
                upgradeRules(tlsDefaultLayerUid, rulebaseToUpgrade, upgradedRules);
            }
            // Reached after a successful conversion or when the conversion was already recorded;
            // either way the legacy object ends with an empty rule list.
            removingRulesFromLegacySSLRulebase(rulebaseToUpgrade);
            return UpgradeRuleAction.UPGRADE;

        } catch (Exception ex) {
            // Every failure, including the checked exceptions declared by the service calls, is
            // logged with its message and rethrown as CpmGeneralException with the original
            // exception as its cause.
            TdLog.error(messages[44], ex.getMessage());
            throw new CpmGeneralException(messages[40], null, messages[42], ex);
        }
    }

    /**
     * Replaces the rules of the legacy rulebase object with an empty array.
     */
    private void removingRulesFromLegacySSLRulebase(JsonObject rulebaseToUpgrade) {
        TdLog.info(logger, messages[86]);
        // Jackson turns an empty ArrayList into an empty JSON array node, which is wrapped and
        // stored under the rules key messages[87], replacing whatever list was there.
        JsonObject emptyJsonRules = new JsonObject(
                JacksonContext.getObjectMapper().valueToTree(new ArrayList<>()));
        rulebaseToUpgrade.put(messages[87], emptyJsonRules);
        TdLog.info(logger, messages[88], rulebaseToUpgrade);
    }

    /**
     * Adds the upgraded rules at the top of the layer's root section, then removes the rules the
     * section held before.
     */
    private void upgradeRules(CPUUID tlsLayerId, JsonObject rulebaseToUpgrade, List<RulebaseRule> upgradedRules)
            throws ObjectNotFoundException, ActionCannotBeExecutedException, RulebaseInvalidOperationException,
            ObjectDeletionException, EntityLockException, ValidationException {

        // Get the current structure of the TLS layer
        RulebaseResponse rulebaseFromDB = rulebaseCrudSvc.getRuleBaseStructure(tlsLayerId, null, false, null);
        // The structure is read before anything is inserted, so the children list taken below
        // names the rules the root section held at that moment.
        RulebaseStructure rulebaseStructureFromDb = new RulebaseStructure(rulebaseFromDB);
        OrderedRulebase orderedRulebase = rulebaseStructureFromDb.getRulebase();

        RulebaseSection rootSection = rulebaseStructureFromDb.getRootSection();
        // Order matters: the upgraded rules are inserted at index 0 of the root section, above the
        // old ones, and only afterwards are the ids captured here deleted, so the layer holds both
        // sets between the two calls rather than neither.
        List<CPUUID> defaultRulesUids = rootSection.getChildren();

        //add upgraded rules to the layer
        rulebaseCrudSvc.addChildRules(orderedRulebase.getObjId(), null, rootSection.getObjId(), 0, upgradedRules);

        // Delete the rules the layer held before
        removeDefaultRulesFromDefaultLayer(orderedRulebase, rootSection, defaultRulesUids);
    }

    /**
     * Builds one TLSRule per element of the legacy rules array under key messages[16], in array
     * order, each created in the folder whose path is messages[15]. Fields are copied column by
     * column by the handle methods. num is the 0-based array index, so the third legacy rule gets
     * num 2. A missing array gives an empty list, which apply treats as nothing to upgrade.
     */
    private List<RulebaseRule> getUpgradedTlsRules(JsonObject rulebaseToUpgrade) {
        CPUUID folderToCreateRuleIn = folderCrudSvc.getFolderIdByPath(messages[15]);
        List<RulebaseRule> upgradedTlsRules = new ArrayList<>(1);
        // Built once per call and shared by every rule's track lookup.
        Map<CPUUID, CPUUID> trackIdMapping = getMappingOfOldTrackIdToNewId();

        JsonObject legacySslTlsRulesArr = rulebaseToUpgrade.getArray(messages[16]);

        if (legacySslTlsRulesArr == null) {
            TdLog.warn(logger, messages[14]);
            return new ArrayList<>(0);
        }

        TdLog.info(logger, messages[17], legacySslTlsRulesArr);

        // size() is read on each pass; an empty array skips the loop and yields an empty list.
        for (int index = 0; index < legacySslTlsRulesArr.size(); index++) {
            JsonObject singleLegacySslRule = legacySslTlsRulesArr.getFromArray(index);
            TdLog.info(logger, messages[13], index, singleLegacySslRule);

            // A fresh instance per legacy rule; every column handler below writes into it, and if
            // CpAssert.fail returns, the rule is still added even when the action or track handler
            // left its field unset.
            TLSRule upgradedTLSRule = objectCrudSvc.createInstance(TLSRule.class, folderToCreateRuleIn, true);

            //name column
            handleNameColumn(singleLegacySslRule, upgradedTLSRule);

            //num column
            upgradedTLSRule.setNum(index);

            //rule enabled
            handleRuleEnabled(singleLegacySslRule, upgradedTLSRule);

            //comments column
            handleCommentsColumn(singleLegacySslRule, upgradedTLSRule);

            //src column
            handleSrcColumn(singleLegacySslRule, upgradedTLSRule);

            //dst column
            handleDstColumn(singleLegacySslRule, upgradedTLSRule);

            //services column
            handleServicesColumn(singleLegacySslRule, upgradedTLSRule);

            //sites column
            handleSiteCategoryColumn(singleLegacySslRule, upgradedTLSRule);

            //blades column
            handleBladeColumn(singleLegacySslRule, upgradedTLSRule);

            //installOn column
            handleInstallOnColumn(singleLegacySslRule, upgradedTLSRule);

            //action column (inspect\bypass)
            handleActionColumn(singleLegacySslRule, upgradedTLSRule);

            //track column
            handleTrackColumn(trackIdMapping, singleLegacySslRule, upgradedTLSRule);

            //certificate column
            handleCertificateColumn(singleLegacySslRule, upgradedTLSRule);

            // The result list keeps the legacy array order.
            upgradedTlsRules.add(upgradedTLSRule);
        }

        // Logs how many rules were built, which equals the legacy array size.
        TdLog.info(logger, messages[18], upgradedTlsRules.size());
        return upgradedTlsRules;
    }

    /**
     * The legacy flag is inverted: a true value means the rule is disabled.
     */
    private void handleRuleEnabled(JsonObject singleLegacySslRule, TLSRule upgradedTLSRule) {
        // The value under messages[81] is inverted: a stored true gives setEnabled(false), and
        // false gives setEnabled(true); a null is reported through CpAssert.fail.
        Boolean ruleDisabled = singleLegacySslRule.getBoolean(messages[81]);
        //assert we have a "true" or "false", and not null
        if (ruleDisabled == null) {
            CpAssert.fail(messages[82]);
        }
        TdLog.info(logger, messages[84], ruleDisabled ? messages[83] : messages[85]);
        if (ruleDisabled) {
            upgradedTLSRule.setEnabled(false);
        } else {
            upgradedTLSRule.setEnabled(true);
        }
    }

    /**
     * The comment text is copied as read, without the trimming applied to the name.
     */
    private void handleCommentsColumn(JsonObject legacySSLRuleFromDB, TLSRule tlsRule) {
        String comment = legacySSLRuleFromDB.getString(messages[55]);
        TdLog.info(logger, messages[56], comment);
        tlsRule.setComments(comment);
    }

    /**
     * The name is trimmed before use, so "  Web rule " becomes "Web rule"; calling trim requires
     * the legacy rule to carry a value under messages[39].
     */
    private void handleNameColumn(JsonObject legacySSLRuleFromDB, TLSRule tlsRule) {
        String ruleName = legacySSLRuleFromDB.getString(messages[39]).trim();
        TdLog.info(logger, messages[38], ruleName);
        tlsRule.setName(ruleName);
    }

    /**
     * The certificate id is copied unchanged; unlike track and action, it goes through no mapping.
     */
    private void handleCertificateColumn(JsonObject legacySSLRuleFromDB, TLSRule tlsRule) {
        CPUUID cert = legacySSLRuleFromDB.getUuid(messages[62]);
        TdLog.info(logger, messages[63], messages[64], cert);
        tlsRule.setCertificate(cert);
    }

    /**
     * Sets the track only when getTrackColumn returns a mapped id; for an unknown legacy id, the
     * rule keeps whatever track createInstance gave it.
     */
    private void handleTrackColumn(Map<CPUUID, CPUUID> trackIdMapping, JsonObject legacySSLRuleFromDB,
            TLSRule upgradedTLSRule) {
        CPUUID trackId = getTrackColumn(legacySSLRuleFromDB, trackIdMapping);
        if (trackId != null) {
            TdLog.info(logger, messages[1], messages[0], trackId);
            upgradedTLSRule.setTrack(trackId);
        }
    }

    /**
     * A legacy action other than inspect or bypass yields null; after CpAssert.fail reports it,
     * the method returns and the rule gets no action from here.
     */
    private void handleActionColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        CPUUID action = getActionColumn(legacySSLRuleFromDB);
        if (action == null) {
            CpAssert.fail(messages[76], new Object[] { messages[77] });
            return;
        }
        TdLog.info(logger, messages[74], messages[75], action);
        upgradedTLSRule.setAction(action);
    }

    /**
     * Install-on targets come from getMembersFromFieldList, the plain list variant also used for
     * blades. Source, destination, services and site categories use the Json variant instead.
     */
    private void handleInstallOnColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> installOnArr = tlsInspectionUpgradeRuleUtils
                .getMembersFromFieldList(legacySSLRuleFromDB, messages[35]);
        // An empty or missing list is reported through CpAssert.fail, with messages[36] as its
        // argument.
        if (CollectionUtils.isEmpty(installOnArr)) {
            CpAssert.fail(messages[31], new Object[] { messages[36] });
        }
        TdLog.info(logger, messages[34], messages[33], Arrays.toString(installOnArr.toArray()));
        // A single target with this specific uid is replaced by the TLS policy targets
        if (installOnArr.size() == 1 && installOnArr.get(0).equals(CPUUID.fromString(messages[37]))) {
            // The list is rewritten in place at index 0, and only when it has exactly one element:
            // [that uid] becomes [POLICY_TLS_TARGETS_UID], while a two-target list that includes
            // the uid is kept as it is.
            TdLog.info(logger, messages[32],
                    TLSInspectionObjectsConstants.InstallPolicy.POLICY_TLS_TARGETS_UID);
            installOnArr.set(0, TLSInspectionObjectsConstants.InstallPolicy.POLICY_TLS_TARGETS_UID);
        }

        // The same list object, possibly changed at index 0, is stored as the rule's targets.
        upgradedTLSRule.setInstallOnTargets(installOnArr);
    }

    /**
     * Blade ids are copied as read, with no mapping and no negation flag, unlike the source,
     * destination, services and site columns.
     */
    private void handleBladeColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> blades = tlsInspectionUpgradeRuleUtils.getMembersFromFieldList(legacySSLRuleFromDB,
                messages[11]);
        if (CollectionUtils.isEmpty(blades)) {
            // blades cannot be empty
            CpAssert.fail(messages[12], new Object[] { messages[10] });
        }

        TdLog.info(logger, messages[9], messages[8], Arrays.toString(blades.toArray()));
        upgradedTLSRule.setBlades(blades);
    }

    /**
     * Site categories and their negation flag go into one TLSRuleSiteCategoryField; the member
     * list and the flag's sub-object are read from separate keys, messages[65] and messages[67].
     */
    private void handleSiteCategoryColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> sites = tlsInspectionUpgradeRuleUtils.getMembersFromJsonFieldList(legacySSLRuleFromDB,
                messages[65]);
        if (CollectionUtils.isEmpty(sites)) {
            //site category cannot be empty
            CpAssert.fail(messages[68], new Object[] { messages[69] });
        }
        TdLog.info(logger, messages[70], messages[66], Arrays.toString(sites.toArray()));

        TLSRuleSiteCategoryField siteCategories = new TLSRuleSiteCategoryField();
        siteCategories.setSiteCategories(sites);

        boolean siteCategoryIsNegated = getColumnNegated(legacySSLRuleFromDB, messages[67]);
        siteCategories.setNegated(siteCategoryIsNegated);
        upgradedTLSRule.setSiteCategory(siteCategories);
    }

    /**
     * Follows the same pattern as site categories: members under messages[3], and the negation
     * flag read through getColumnNegated from the object under messages[6], both wrapped in a
     * TLSRuleSvcField.
     */
    private void handleServicesColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> services = tlsInspectionUpgradeRuleUtils.getMembersFromJsonFieldList(legacySSLRuleFromDB,
                messages[3]);
        if (CollectionUtils.isEmpty(services)) {
            // service cannot be empty
            CpAssert.fail(messages[7], new Object[] { messages[4] });
        }
        TdLog.info(logger, messages[5], messages[2], Arrays.toString(services.toArray()));

        TLSRuleSvcField servicesField = new TLSRuleSvcField();
        servicesField.setSvcs(services);
        boolean servicesIsNegated = getColumnNegated(legacySSLRuleFromDB, messages[6]);
        servicesField.setNegated(servicesIsNegated);
        upgradedTLSRule.setSvcs(servicesField);
    }

    /**
     * Destinations follow the same steps as sources, including the internet-object replacement,
     * and are stored in a TLSRuleDstField with their negation flag.
     */
    private void handleDstColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> destinations = tlsInspectionUpgradeRuleUtils.getMembersFromJsonFieldList(legacySSLRuleFromDB,
                messages[29]);
        if (CollectionUtils.isEmpty(destinations)) {
            // destination cannot be empty
            CpAssert.fail(messages[30], new Object[] { messages[27] });
        }
        TdLog.info(logger, messages[26], messages[28], Arrays.toString(destinations.toArray()));

        TLSRuleDstField destinationField = new TLSRuleDstField();

        // Runs on the list that is then stored, so any replacement the utility makes in the list
        // is what the rule receives; because it runs after the log line, the log shows the ids
        // before replacement.
        tlsInspectionUpgradeRuleUtils.replaceCPMIInternetObjToNewInternetObjIfExists(destinations);
        destinationField.setDsts(destinations);
        boolean destinationIsNegated = getColumnNegated(legacySSLRuleFromDB, messages[25]);
        destinationField.setNegated(destinationIsNegated);
        upgradedTLSRule.setDsts(destinationField);
    }

    /**
     * Reads the source members, applies the same internet-object replacement as handleDstColumn,
     * and stores them with the negation flag read from the sub-object under messages[21].
     */
    private void handleSrcColumn(JsonObject legacySSLRuleFromDB, TLSRule upgradedTLSRule) {
        List<CPUUID> source = tlsInspectionUpgradeRuleUtils.getMembersFromJsonFieldList(legacySSLRuleFromDB,
                messages[19]);

        if (CollectionUtils.isEmpty(source)) {
            CpAssert.fail(messages[22], new Object[] { messages[20] });
        }

        TdLog.info(logger, messages[23], messages[24], Arrays.toString(source.toArray()));

        TLSRuleSrcField sourceField = new TLSRuleSrcField();

        // As with destinations, the list logged above shows the ids before this replacement.
        tlsInspectionUpgradeRuleUtils.replaceCPMIInternetObjToNewInternetObjIfExists(source);
        sourceField.setSrcs(source);

        boolean sourceIsNegated = getColumnNegated(legacySSLRuleFromDB, messages[21]);
        sourceField.setNegated(sourceIsNegated);
        upgradedTLSRule.setSrcs(sourceField);
    }

    /**
     * Deletes the given rule ids from the layer through the service, then removes the same ids
     * from the in-memory section's children so that object matches the layer; the final log shows
     * the children left.
     */
    private void removeDefaultRulesFromDefaultLayer(OrderedRulebase defaultLayer, RulebaseSection defaultSection,
            List<CPUUID> rulesToDelete)
            throws ObjectDeletionException, ObjectNotFoundException, ActionCannotBeExecutedException,
            ValidationException, RulebaseInvalidOperationException, EntityLockException {
        TdLog.info(logger, messages[78], Arrays.toString(rulesToDelete.toArray()));
        rulebaseCrudSvc.deleteChildEntities(rulesToDelete, defaultLayer.getObjId(), null);
        defaultSection.getChildren().removeAll(rulesToDelete);
        TdLog.info(logger, messages[79], Arrays.toString(defaultSection.getChildren().toArray()));
    }

    private CPUUID getTlsDefaultLayer() throws ObjectNotFoundException, ActionCannotBeExecutedException,
            ValidationException, DomainNotFoundException, RulebaseInvalidOperationException, EntityLockException {
        // apply treats a null id returned here as no layer and skips the rule.
        CPUUID defaultLayerUid = this.tlsPolicySvc.getOrCreateDefaultTLSInspectionRulebase();
        TdLog.info(logger, messages[80], defaultLayerUid);
        return defaultLayerUid;
    }

    /**
     * Maps the eight legacy track ids to the TLS track object ids. With an initial capacity of 10,
     * HashMap sizes its table to 16 with a resize threshold of 12, so the eight entries go in
     * without a resize. If two legacy ids were equal, the later put would win.
     */
    private Map<CPUUID, CPUUID> getMappingOfOldTrackIdToNewId() {
        Map<CPUUID, CPUUID> trackIdMapping = new HashMap<>(10);
        trackIdMapping.put(noneTrackUuid, TLSInspectionObjectsConstants.Tracks.NONE_OBJID);
        trackIdMapping.put(alertTrackUuid, TLSInspectionObjectsConstants.Tracks.ALERT_OBJID);
        trackIdMapping.put(mailTrackUuid, TLSInspectionObjectsConstants.Tracks.MAIL_OBJID);
        trackIdMapping.put(logTrackUuid, TLSInspectionObjectsConstants.Tracks.LOG_OBJID);
        trackIdMapping.put(snmpTrapTrackUuid, TLSInspectionObjectsConstants.Tracks.SNMP_TRAP_OBJID);
        trackIdMapping.put(userAlertTrackUuid, TLSInspectionObjectsConstants.Tracks.USER_ALERT_OBJID);
        trackIdMapping.put(userAlert2TrackUuid, TLSInspectionObjectsConstants.Tracks.USER_ALERT2_OBJID);
        trackIdMapping.put(userAlert3TrackUuid, TLSInspectionObjectsConstants.Tracks.USER_ALERT3_OBJID);
        return trackIdMapping;
    }

    private CPUUID getTrackColumn(JsonObject legacySSLRuleFromDB, Map<CPUUID, CPUUID> trackIdMapping) {
        // The legacy id is read from key messages[60]. A null or unknown id finds no entry, since
        // the map holds no null key. CpAssert.fail then reports it and null is returned, which
        // handleTrackColumn treats as no track.
        CPUUID trackId = legacySSLRuleFromDB.getUuid(messages[60]);
        TdLog.info(logger, messages[57], trackId);
        CPUUID trackObjId = null;
        // The map is read twice, once to test and once to fetch; both reads give the same value
        // because nothing changes the map in between.
        if (trackIdMapping.get(trackId) != null) {
            trackObjId = trackIdMapping.get(trackId);
        } else {
            //unknown track id or unmapped Id not handled
            CpAssert.fail(messages[58], new Object[] { messages[61], trackId });
        }
        TdLog.info(logger, messages[59], trackObjId, trackId);
        return trackObjId;
    }

    /**
     * The legacy SSL rulebase holds the action as a UUID; this maps it to the OBJ_ID of the action object.
     *
     * @param legacySSLRuleFromDB - the legacy SSL rule from the DB
     * @return OBJ_ID, if action is not valid (not inspect or bypass) returns null.
     */
    private CPUUID getActionColumn(JsonObject legacySSLRuleFromDB) {
        CPUUID actionId = legacySSLRuleFromDB.getUuid(messages[73]);
        CPUUID actionObjId;
        // Inspect is checked first, then bypass; only exact UUID matches are mapped, to
        // INSPECT_OBJID or BYPASS_OBJID.
        if (actionId.equals(inspectActionUuid)) {
            actionObjId = ObjectsConstants.TLSInspectionRulebase.INSPECT_OBJID;
        } else if (actionId.equals(bypassActionUuid)) {
            actionObjId = ObjectsConstants.TLSInspectionRulebase.BYPASS_OBJID;
        } else {
            // Only logged here; the CpAssert report for the bad action comes from
            // handleActionColumn.
            TdLog.error(logger, messages[72], actionId);
            return null;
        }
        TdLog.info(logger, messages[71], actionId, actionObjId);
        return actionObjId;
    }

    private boolean getColumnNegated(JsonObject legacySSLRuleFromDB, String fieldName) {
        // Reads the column's sub-object under fieldName and returns its boolean under
        // messages[53]. Source, destination, services and site categories each pass their own key,
        // so the flag is per column; a missing flag is reported through CpAssert.fail with the
        // field name.
        TdLog.info(logger, messages[50], fieldName);
        JsonObject columnObj = legacySSLRuleFromDB.get(fieldName);
        TdLog.info(logger, messages[54], columnObj);
        Boolean negated = columnObj.getBoolean(messages[53]);

        //assert we have a "true" or "false", and not null
        if (negated == null) {
            CpAssert.fail(messages[52], fieldName);
        }
        TdLog.info(logger, messages[51], negated);
        return negated;
    }

    @Override
    public Class target() {
        // Declares JsonObject as the form in which this rule receives its input, which the cast in
        // apply relies on.
        return JsonObject.class;
    }

    @Override
    public Class<?> appliesTo() {
        // Ties the rule to CpmiSslInspectionRulebase objects, the legacy rulebase type converted
        // by apply.
        return CpmiSslInspectionRulebase.class;
    }

    // Setters --------------------------------------------------------------
    public void setObjectCrudSvc(ObjectCrudSvc objectCrudSvc) {
        // Used by getUpgradedTlsRules to create each TLSRule instance.
        this.objectCrudSvc = objectCrudSvc;
    }

    public void setFolderCrudSvc(FolderCrudSvc folderCrudSvc) {
        // Used to resolve the folder in which the new rules are created.
        this.folderCrudSvc = folderCrudSvc;
    }

    public void setRulebaseCrudSvc(RulebaseCrudSvc rulebaseCrudSvc) {
        // Used to read the layer structure, insert the upgraded rules and delete the old ones.
        this.rulebaseCrudSvc = rulebaseCrudSvc;
    }

    public void setTlsPolicySvc(TLSPolicySvc tlsPolicySvc) {
        // Supplies the default TLS layer id in getTlsDefaultLayer.
        this.tlsPolicySvc = tlsPolicySvc;
    }

    public void setTlsInspectionUpgradeRuleUtils(TlsInspectionUpgradeRuleUtils tlsInspectionUpgradeRuleUtils) {
        // Reads member lists from legacy columns and replaces internet objects in source and
        // destination lists.
        this.tlsInspectionUpgradeRuleUtils = tlsInspectionUpgradeRuleUtils;
    }

    // Decoding of the obfuscated string constants
    private static char[] fromMaskedChars(String masked) {
        // toCharArray returns a new array, so the XOR below never touches the literal; only a
        // one-character input is changed, by XOR with 0x7f (127), and any other length is returned
        // unchanged.
        char[] chars = masked.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    private static String toMaskedChars(char[] chars) {
        // XORs each character in place with a key that cycles every five positions: 4, 5, 99, 64,
        // 127. Index 7 gives 7 % 5 = 2 and key 99; index 10 wraps back to key 4. For a
        // one-character input already changed by fromMaskedChars, the net key is 127 ^ 4 = 123.
        // XOR with the same key twice restores a character.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern() makes equal results share one String instance from the JVM string pool.
        return new String(chars).intern();
    }
}
