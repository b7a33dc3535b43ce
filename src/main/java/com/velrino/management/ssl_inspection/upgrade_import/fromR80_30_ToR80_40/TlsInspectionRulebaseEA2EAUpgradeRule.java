/*
 * Upgrade rule for a TLS inspection rulebase's JSON. It sets one field to a fixed string when a
 * boolean flag is on and another string field holds a fixed expected value. Objects that do not
 * match pass through unchanged and are still reported as upgraded.
 */
package com.velrino.management.ssl_inspection.upgrade_import.fromR80_30_ToR80_40;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.logging.CPLogger;
import com.velrino.infrastructure.logging.TdLog;
import com.velrino.management.ssl_inspection.objects.ssl_inspection_rulebase.TLSInspectionRulebase;
import com.velrino.management.upgrade.anno.RuleId;
import com.velrino.management.upgrade.itf.UpgradeRule;
import com.velrino.management.upgrade.itf.UpgradeRuleAction;
import com.velrino.management.upgrade.objects.JsonObject;
import com.velrino.management.upgrade.objects.UpgradeEnvironment;

@RuleId(id = "65c368cc-aafc-4500-ab74-27e337d8c3c6", version = 1)
public class TlsInspectionRulebaseEA2EAUpgradeRule implements UpgradeRule {
	public static final String ruleTitle = xorDecode(toXorChars(""));

	private static final String decodedText = xorDecode(toXorChars(""));
	private static final CPLogger logger = new CPLogger(TlsInspectionRulebaseEA2EAUpgradeRule.class);
	private static final String[] messages = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	@Override
	public UpgradeRuleAction apply(Object object, UpgradeEnvironment env) {
		// A null object is logged and then rejected with a RuntimeException.
		if (object == null) {
			TdLog.error(messages[4]);
			throw new RuntimeException(messages[5]);
		}

		JsonObject rulebase = (JsonObject) object;
		boolean negateAppName = rulebase.getBoolean(messages[0]);
		// The constant is on the left of equals, so a missing string field yields false instead of
		// throwing. The result is also false whenever the boolean flag is false.
		boolean negateAppAndCategories = negateAppName && messages[6].equals(rulebase.getString(messages[7]));

		// Example: with the flag true and the messages[7] field equal to messages[6], messages[2]
		// is stored under messages[1]. With the flag false or any other string, the object is left
		// as it was.
		if (negateAppName && negateAppAndCategories) {
			TdLog.info(logger, messages[3]);
			// The string is wrapped as a JSON node by the shared Jackson mapper before being
			// stored, and it replaces any value already under that key.
			rulebase.put(messages[1], new JsonObject(JacksonContext.getObjectMapper().valueToTree(messages[2])));
		}
		return UpgradeRuleAction.UPGRADE;
	}

	@Override
	public Class<?> appliesTo() {
		return TLSInspectionRulebase.class;
	}

	@Override
	public Class target() {
		return JsonObject.class;
	}

	// Prepares an obfuscated literal for decoding
	private static char[] toXorChars(String text) {
		char[] charArr = text.toCharArray();
		
		if(charArr.length == 1) {
			// Only a one-character input is changed here; longer inputs pass through unchanged and
			// are handled by xorDecode alone.
			charArr[0] = (char) (charArr[0] ^ 0x5d);
		}

		return charArr;
	}

	// Decodes an obfuscated literal with a repeating five-key XOR
	private static String xorDecode(char[] encoded) {
		char key0 = 0x02;
		char key1 = 0x23;
		char key2 = 0x09;
		char key3 = 0x51;
		char key4 = 0x5d;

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
