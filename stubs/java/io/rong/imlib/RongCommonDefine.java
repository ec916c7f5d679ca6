// Stand-in for the chat SDK: common definitions.
package io.rong.imlib;

public class RongCommonDefine {

    /** Which way from a base message the history is read: FRONT older, BEHIND newer. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
