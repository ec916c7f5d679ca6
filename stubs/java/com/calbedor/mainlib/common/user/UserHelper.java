// Stand-in for the host's signed-in user: the host's login (or the host example) signs a user in.
package com.calbedor.mainlib.common.user;

public class UserHelper {

    public static class User {
        private final int userId;
        private final String userName;
        private final String userToken;
        private final String userPicUrl;

        public User(int userId, String userName, String userToken, String userPicUrl) {
            this.userId = userId;
            this.userName = userName;
            this.userToken = userToken;
            this.userPicUrl = userPicUrl;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getUserPicUrl() {
            return userPicUrl;
        }
    }

    private static User sUser;

    public static boolean isLogin() {
        return sUser != null;
    }

    public static User getUser() {
        return sUser;
    }

    /** Called by the host's login; null signs the user out. */
    public static void setUser(User user) {
        sUser = user;
    }
}
