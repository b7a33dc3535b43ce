// Stand-in for the management server's rule of a rulebase.
package com.velrino.objects.rulebase;

import com.velrino.objects.DbObject;

/**
 * Stores a rule's name, enabled flag, comments and number; setters only.
 */
public class RulebaseRule extends DbObject {

    private String name;
    private boolean enabled;
    private String comments;
    private int num;

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
