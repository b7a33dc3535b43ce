/*
 * Helper methods for upgrade rules that read lists of object ids from JSON arrays and swap one
 * fixed id for the current internet object id. getMembersFromJsonFieldList and
 * getMembersFromFieldList turn a JSON array of id strings into a modifiable list.
 * replaceCPMIInternetObjToNewInternetObjIfExists then edits that list in place. The constant id
 * and all log texts are built once, when the class loads.
 */
package com.velrino.management.ssl_inspection.upgrade_import;

import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.management.objects_constants.ObjectsConstants;
import com.velrino.management.upgrade.objects.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TlsInspectionUpgradeRuleUtils {

	private static final CPLogger logger = new CPLogger(TlsInspectionUpgradeRuleUtils.class);
    /**
     * Built once at class load; the replace method looks for this value in the caller's list.
     */
    private static final CPUUID cpmiInternetObjId =  CPUUID.fromString(xorDecode(toXorChars("")));
	
	/**
	 * Mutates the given list, so it must be modifiable. The new id is appended at the end, then
	 * the first occurrence of the old id is removed; for example, [A, old, B] becomes [A, B, new].
	 * A list without the old id is left untouched.
	 */
	public void replaceCPMIInternetObjToNewInternetObjIfExists(List<CPUUID> objUids) {
		if(objUids.contains(cpmiInternetObjId)) {
			TdLog.info(logger, messages[6]);
			objUids.add(ObjectsConstants.Access.INTERNET_OBJID);
			objUids.remove(cpmiInternetObjId);
		}
	}

	/**
	 * Looks up the named sub-object first, then reads its array under the fixed name messages[9],
	 * so callers pass the outer object and the name of the wrapper field.
	 */
	public List<CPUUID> getMembersFromJsonFieldList(JsonObject obj, String field) {
		TdLog.info(logger, messages[8], field);

		JsonObject fieldDataObj = obj.get(field);

		TdLog.info(logger, messages[7], fieldDataObj);

		return getMembersFromFieldList(fieldDataObj, messages[9]);
	}


	public List<CPUUID> getMembersFromFieldList(JsonObject obj, String field) {
        TdLog.info(logger, messages[5], field);

        JsonObject fieldAsJsonArr = obj.getArray(field);
        // A missing array yields a new, empty, modifiable list rather than null, so callers can
        // iterate and edit the result without checks.
        if(fieldAsJsonArr == null) {
            TdLog.info(logger, messages[4], field);
            return new ArrayList<>(0);
        }

        TdLog.info(logger, messages[3], fieldAsJsonArr);
        List<CPUUID> list = new ArrayList<>(fieldAsJsonArr.size());
        for (int arrIndex = 0; arrIndex < fieldAsJsonArr.size(); arrIndex++) {
            JsonObject uuid = fieldAsJsonArr.getFromArray(arrIndex);
            TdLog.info(logger, messages[2], uuid);
            // Each element is expected to deserialize to a String. A null result is logged and
            // skipped, so the list can be shorter than the array: three elements with one null
            // give two ids.
            String uuidString = (String) uuid.deserialize();
            if (uuidString == null) {
                TdLog.info(logger, messages[0], uuid);
            } else {
                CPUUID memberUid = CPUUID.fromString(uuidString);
                TdLog.info(logger, messages[1], memberUid);

                list.add(memberUid);
            }
        }
        return list;
    }
	
	
	private static final String decodedText = xorDecode(toXorChars(""));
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
			xorDecode(toXorChars("")) };

    // Prepares an obfuscated literal for decoding
    private static char[] toXorChars(String text) {
		// Only a one-character input is changed here; longer inputs pass through unchanged and are
		// handled by xorDecode alone.
		char[] charArr = text.toCharArray();

		if (charArr.length == 1) {
			charArr[0] = (char) (charArr[0] ^ 0x69);
		}

		return charArr;
	}

	// Decodes an obfuscated literal with a repeating five-key XOR
	private static String xorDecode(char[] encoded) {
		char key0 = 0x6e;
		char key1 = 0x36;
		char key2 = 0x76;
		char key3 = 0x41;
		char key4 = 0x69;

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
