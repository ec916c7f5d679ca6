// Stand-in for the host's share library, its drawer types: the share platforms and the callbacks
// through which a share drawer or AHShare reports a share. A platform's value() is the channel code
// that the plug-in's share logs use for it.
package com.calbedor.ahshare;

public class AHBaseShareDrawer {

    public enum SharePlatform {
        Sina(0), QQ(1), Wechat(2), Wechatfriends(3), QQzone(5), Alipay(8), CarFriend(9);

        private final int mValue;

        SharePlatform(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public interface ShareCallback {
        void onStart(SharePlatform platform);

        void onError(SharePlatform platform, Throwable throwable);

        void onComplete(SharePlatform platform);

        void onCancel(SharePlatform platform);
    }

    /** Told which platform was chosen, before the share starts. */
    public interface ShareClickInteceptor {
        void intercept(SharePlatform platform, ShareInfoBean entity);
    }
}
