// Stand-in for the chat SDK: the handshake of a customer-service conversation.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class HandshakeMessage extends MessageContent {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
