/*
 * Upgrade rule that rewrites the object-id lists in a TLS inspection rule's JSON. apply reads two
 * sub-objects from the rule and extracts an id list from each through
 * TlsInspectionUpgradeRuleUtils. It then replaces the old internet object id in both lists and
 * writes each list back into the sub-object it came from, as a JSON array of strings. The utils
 * helper must be injected through the setter before apply runs.
 */
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSRule;
import com.velrino.management.ssl_inspection.upgrade_import.TlsInspectionUpgradeRuleUtils;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

@RuleId(id = "6bc8b5f1-0016-4472-b7c2-033f9905aaff", version = 1)
public class TlsInspectionRuleEA2EAUpgradeRule implements UpgradeRule {
	public static final String ruleTitle = xorDecode(toXorChars(""));
	private static final String[] messages = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	/**
	 * Set only through the setter; apply dereferences it without a null check, so it must be
	 * assigned first.
	 */
	private TlsInspectionUpgradeRuleUtils utils;

	public void setTlsInspectionUpgradeRuleUtils(TlsInspectionUpgradeRuleUtils utils) {
		this.utils = utils;
	}

	@Override
	public UpgradeRuleAction apply(Object object, UpgradeEnvironment env) {
		
		// A null object is logged and then rejected with a RuntimeException rather than skipped.
		if(object == null) {
			TdLog.error(logger, messages[9]);
			throw new RuntimeException(messages[8]);
		}
		// The cast relies on being handed the type that target() declares.
		JsonObject jObj = (JsonObject) object;
		JsonObject rawDataMembersObj = jObj.get(messages[7]);
		JsonObject rawDataAppsInfoObj = jObj.get(messages[6]);

        // Both lists come back modifiable, which the in-place replacement below needs.
        List<CPUUID> objUids = utils.getMembersFromFieldList(rawDataMembersObj, messages[4]);
		List<CPUUID> signatureUids = utils.getMembersFromFieldList(rawDataAppsInfoObj, messages[10]);

		
		utils.replaceCPMIInternetObjToNewInternetObjIfExists(objUids);
		utils.replaceCPMIInternetObjToNewInternetObjIfExists(signatureUids);
		
		TdLog.debug(logger, messages[3], object);
		// Each list goes into the same sub-object it was read from, but under a different field
		// name: messages[1] and messages[5] rather than messages[4] and messages[10]. The source
		// arrays are left where they were.
		updateNewListInRuleColumn(rawDataMembersObj, objUids, messages[1]);
		updateNewListInRuleColumn(rawDataAppsInfoObj, signatureUids, messages[5]);
		TdLog.debug(logger, messages[2], object);
		return UpgradeRuleAction.UPGRADE;
	}

	private void updateNewListInRuleColumn(JsonObject jsonObj, List<CPUUID> list, String fieldName) {
		List<String> objUidsAsStringList = replaceCPUUIDToStringList(list);
		// A null here means the list was empty, so an empty list leaves the sub-object unchanged
		// instead of writing an empty array.
		if (objUidsAsStringList != null) {
			TdLog.info(logger, messages[0], fieldName);
			// Converts the string list to a JSON tree with the shared Jackson mapper and replaces
			// any existing value under fieldName.
			jsonObj.put(fieldName, new JsonObject(JacksonContext.getObjectMapper().valueToTree(objUidsAsStringList)));

		}
	}

	private List<String> replaceCPUUIDToStringList(List<CPUUID> uuidList) {
		List<String> results = new ArrayList<>();
		// Empty or null input returns null rather than an empty list, which the caller treats as
		// nothing to write.
		if (CollectionUtils.isEmpty(uuidList)) {
			return null;
		}

		for (CPUUID u : uuidList) {
			results.add(u.toString());
		}

		return results;

	}


	@Override
	public Class<?> appliesTo() {
		return TLSRule.class;
	}

	@Override
	public Class target() {
		return JsonObject.class;
	}

	private static final String decodedText = xorDecode(toXorChars(""));
	private static final CPLogger logger = new CPLogger(TlsInspectionRuleEA2EAUpgradeRule.class);

    // Prepares an obfuscated literal for decoding
    private static char[] toXorChars(String text) {
		char[] charArr = text.toCharArray();
		
		if(charArr.length == 1) {
			// Only a one-character input is changed here; longer inputs pass through unchanged and
			// are handled by xorDecode alone.
			charArr[0] = (char) (charArr[0] ^ 0x7f);
		}

		return charArr;
	}

	// Decodes an obfuscated literal with a repeating five-key XOR
	private static String xorDecode(char[] encoded) {
		char key0 = 0x0e;
		char key1 = 0x1a;
		char key2 = 0x3c;
		char key3 = 0x31;
		char key4 = 0x7f;

		for (int i = 0; i < encoded.length; i++) {

			switch (i % 5) {
			case 0:
				encoded[i] = (char) (encoded[i] ^ key0);
				break;
			case 1:
				encoded[i] = (char) (encoded[i] ^ key1);
				break;
			case 2:
				encoded[i] = (char) (encoded[i] ^ key2);
				break;
			case 3:
				encoded[i] = (char) (encoded[i] ^ key3);
				break;
			default:
				encoded[i] = (char) (encoded[i] ^ key4);
			}
		}

		// Interns the result so that equal decoded texts share one String instance.
		return new String(encoded).intern();
	}
}
