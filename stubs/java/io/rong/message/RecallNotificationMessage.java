// Stand-in for the chat SDK: what a recalled message becomes.
package io.rong.message;

import android.os.Parcel;

public class RecallNotificationMessage extends NotificationMessage {
    private final String operatorId;

    /**
     * Only the operator is kept; the SDK also records the recall time and the original type.
     */
    public RecallNotificationMessage(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorId);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel in) {
            return new RecallNotificationMessage(in.readString());
        }

        @Override
        public RecallNotificationMessage[] newArray(int size) {
            return new RecallNotificationMessage[size];
        }
    };
}
