// Stand-in for the management server's rulebase service: reads and changes the layers in the in-memory store.
package com.velrino.management.coresvc;

import com.velrino.infrastructure.jackson_context.JacksonContext;
import com.velrino.infrastructure.types.CPUUID;
import com.velrino.objects.rulebase.OrderedRulebase;
import com.velrino.objects.rulebase.RulebaseResponse;
import com.velrino.objects.rulebase.RulebaseRule;
import com.velrino.objects.rulebase.RulebaseSection;

import java.util.ArrayList;
import java.util.List;

public class RulebaseCrudSvc {

    private final InMemoryStore store;

    public RulebaseCrudSvc(InMemoryStore store) {
        this.store = store;
    }

    /** A snapshot of the layer: later changes to the layer don't show in it. The options are not read. */
    public RulebaseResponse getRuleBaseStructure(CPUUID rulebaseId, Object... options) throws ObjectNotFoundException {
        OrderedRulebase layer = layer(rulebaseId);
        return new RulebaseResponse(JacksonContext.getObjectMapper().convertValue(layer, layer.getClass()));
    }

    /** Keeps the rules and puts their ids, in order, into the layer's section at that position. */
    public void addChildRules(CPUUID rulebaseId, Object hostOption, CPUUID sectionId, int position,
            List<? extends RulebaseRule> rules) throws ObjectNotFoundException {
        RulebaseSection section = layer(rulebaseId).getRootSection();
        if (!section.getObjId().equals(sectionId)) {
            throw new ObjectNotFoundException("section " + sectionId + " is not in layer " + rulebaseId);
        }
        List<CPUUID> ids = new ArrayList<>(rules.size());
        for (RulebaseRule rule : rules) {
            store.put(rule);
            ids.add(rule.getObjId());
        }
        section.getChildren().addAll(position, ids);
    }

    /** Takes the entities out of the layer's section and out of the store. */
    public void deleteChildEntities(List<CPUUID> ids, CPUUID rulebaseId, Object hostOption)
            throws ObjectNotFoundException {
        List<CPUUID> children = layer(rulebaseId).getRootSection().getChildren();
        if (!children.containsAll(ids)) {
            throw new ObjectNotFoundException("layer " + rulebaseId + " does not hold all of " + ids);
        }
        children.removeAll(ids);
        ids.forEach(store::remove);
    }

    private OrderedRulebase layer(CPUUID rulebaseId) throws ObjectNotFoundException {
        if (store.get(rulebaseId) instanceof OrderedRulebase layer) {
            return layer;
        }
        throw new ObjectNotFoundException("no layer " + rulebaseId);
    }
}
