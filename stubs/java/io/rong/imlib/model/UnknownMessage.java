// Stand-in for the chat SDK: a message whose type this client does not know.
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
