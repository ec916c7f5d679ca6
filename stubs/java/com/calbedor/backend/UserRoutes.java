// Backend stand-in: following users, and a user's card. state.follows holds {userid, followid}:
// userid follows followid. The follower is the user of the request's token.
package com.calbedor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserRoutes {
    private final Backend backend;

    UserRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/api/Relations/Follow", r -> change(r, "otheruserid", true));
        backend.route("/api/Relations/UnFollower", r -> change(r, "followid", false));
        backend.route("/user_v8.3.5/User/GetUserInfo.ashx", this::userInfo);
    }

    /** The user tid: name, picture, counts, and flag 0 none, 1 I follow, 2 follows me, 3 both. */
    private Backend.Reply userInfo(Backend.Request request) {
        JsonObject other = backend.user(request.getInt("tid", 0));
        if (other == null) {
            return Backend.error(1003, "用户不存在");
        }
        int id = other.get("id").getAsInt();
        JsonObject user = backend.userByToken(request);
        int me = user == null ? 0 : user.get("id").getAsInt();
        int fans = 0;
        int focus = 0;
        for (JsonElement f : backend.array("follows")) {
            JsonObject follow = f.getAsJsonObject();
            fans += follow.get("followid").getAsInt() == id ? 1 : 0;
            focus += follow.get("userid").getAsInt() == id ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("userid", id);
        result.add("name", other.get("name"));
        result.add("minpic", other.get("avatar"));
        result.addProperty("fanscount", fans);
        result.addProperty("focuscount", focus);
        result.addProperty("flag", (follows(backend, me, id) ? 1 : 0) + (follows(backend, id, me) ? 2 : 0));
        return Backend.ok(result);
    }

    static boolean follows(Backend backend, int userId, int followId) {
        return edge(backend, userId, followId) != null;
    }

    private static JsonObject edge(Backend backend, int userId, int followId) {
        for (JsonElement f : backend.array("follows")) {
            JsonObject follow = f.getAsJsonObject();
            if (follow.get("userid").getAsInt() == userId && follow.get("followid").getAsInt() == followId) {
                return follow;
            }
        }
        return null;
    }

    /** Follows or unfollows the user named by the key; doing it twice changes nothing more. */
    private Backend.Reply change(Backend.Request request, String key, boolean follow) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(1001, "请先登录");
        }
        int me = user.get("id").getAsInt();
        int other = request.getInt(key, 0);
        if (backend.user(other) == null || other == me) {
            return Backend.error(1002, "不能关注该用户");
        }
        JsonObject edge = edge(backend, me, other);
        if (follow && edge == null) {
            JsonObject added = new JsonObject();
            added.addProperty("userid", me);
            added.addProperty("followid", other);
            backend.array("follows").add(added);
        } else if (!follow && edge != null) {
            backend.array("follows").remove(edge);
        }
        return Backend.ok(null);
    }
}
