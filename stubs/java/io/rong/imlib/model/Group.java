// Stand-in for the chat SDK: a group's id and name.
package io.rong.imlib.model;

public class Group {
}
