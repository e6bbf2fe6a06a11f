// Stand-in for Cling's ActionInvocation (obfuscated name): one action call with its input and output arguments.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 implements ActionInvocation {
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<>();
    private final Map<String, String> output = new LinkedHashMap<>();

    public c_2(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getInput() {
        return input;
    }

    @Override
    public Map<String, String> c() {
        return output;
    }

    /** getOutput(name): one output argument, or null. */
    public Object b(String name) {
        return output.get(name);
    }
}
