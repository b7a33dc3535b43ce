// Stand-in for the management server's upgrade rule: applied to each object of the type it applies to.
package com.velrino.management.upgrade.itf;

import com.velrino.management.upgrade.objects.UpgradeEnvironment;

public interface UpgradeRule<T> {
    UpgradeRuleAction apply(T object, UpgradeEnvironment env);

    /** The database type whose objects the rule is applied to. */
    Class<?> appliesTo();

    /** The form the rule takes each object in. */
    Class<T> target();
}
