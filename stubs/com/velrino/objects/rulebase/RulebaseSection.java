// Stand-in for the management server's rulebase section: the ids of its rules, in order.
package com.velrino.objects.rulebase;

import com.velrino.infrastructure.types.CPUUID;
import com.velrino.objects.DbObject;

import java.util.ArrayList;
import java.util.List;

public class RulebaseSection extends DbObject {

    private List<CPUUID> children = new ArrayList<>();

    public List<CPUUID> getChildren() {
        return children;
    }
}
