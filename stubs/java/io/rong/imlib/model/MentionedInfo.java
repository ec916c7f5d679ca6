// Stand-in for the chat SDK: the users an @ mention names.
package io.rong.imlib.model;

public class MentionedInfo {
}
