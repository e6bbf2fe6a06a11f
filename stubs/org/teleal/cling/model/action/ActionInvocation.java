// Stand-in for Cling's ActionInvocation under its own name; c_2 is the invocation the control point makes.
package org.teleal.cling.model.action;

import java.util.Map;

public interface ActionInvocation {
    /** getOutputMap: the output arguments by name. */
    Map<String, String> c();
}
