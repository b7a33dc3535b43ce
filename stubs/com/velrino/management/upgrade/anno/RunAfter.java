// Stand-in for the management server's upgrade rule ordering: the rules that must run before this one.
package com.velrino.management.upgrade.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RunAfter {
    Class<?>[] types();
}
