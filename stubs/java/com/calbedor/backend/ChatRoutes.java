// Backend stand-in: the chat endpoints (chat tokens, private chats, send permission, input-panel
// services, reports, praise). Chat tokens come from the chat server stand-in.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.server.ChatServer;

class ChatRoutes {
    private final Backend backend;

    ChatRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/getcircletoken", this::token);
        backend.route("/circle_v9.2.0/circle/chatsinglestate", this::singleState);
        backend.route("/c1/s1/api/addSingleChat", this::addSingleChat);
        backend.route("/circle_v9.2.0/circle/isbanned", this::isBanned);
        backend.route("/circle_v9.2.0/circle/actentry", this::services);
        backend.route("/circle_v9.2.0/circle/reportreason", r -> Backend.ok(list(backend.state.get("reportReasons"))));
        backend.route("/c1/s1/api/chatReport", this::report);
        backend.route("/circle_v9.2.0/circle/circleprizecount", this::praiseCounts);
        backend.route("/c1/s1/api/addPraise", this::addPraise);
    }

    private static JsonObject list(JsonElement items) {
        JsonObject result = new JsonObject();
        result.add("list", items);
        return result;
    }

    /** A chat token for the user of the request. */
    private Backend.Reply token(Backend.Request request) {
        String userId = request.get("userid");
        if (userId.isEmpty() || backend.user(Integer.parseInt(userId)) == null) {
            return Backend.error(2010001, "用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", ChatServer.get().getToken(userId));
        result.addProperty("userid", userId);
        return Backend.ok(result);
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    /** Whether the two may chat (a user may refuse private letters) and whether their chat exists. */
    private Backend.Reply singleState(Backend.Request request) {
        String userId = request.get("userid");
        String target = request.get("targetuid");
        JsonObject targetUser = target.isEmpty() ? null : backend.user(Integer.parseInt(target));
        if (userId.isEmpty() || targetUser == null) {
            return Backend.error(2010001, "用户不存在");
        }
        boolean refuses = targetUser.has("refuseletter") && targetUser.get("refuseletter").getAsInt() == 1;
        JsonObject result = new JsonObject();
        result.addProperty("conversationstate", backend.array("privateChats").contains(new com.google.gson.JsonPrimitive(pair(userId, target))) ? 1 : 0);
        result.addProperty("singlechatstate", refuses ? 1 : 0);
        result.addProperty("allowletter", refuses ? 0 : 1);
        result.addProperty("userrelationship", 0);
        result.addProperty("message", refuses ? "对方设置了不接收私信" : "");
        return Backend.ok(result);
    }

    private Backend.Reply addSingleChat(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        String target = request.get("targetMemberId");
        if (user == null || target.isEmpty()) {
            return Backend.error(2010002, "请先登录");
        }
        backend.array("privateChats").add(pair(user.get("id").getAsString(), target));
        return Backend.ok(new JsonObject());
    }

    private Backend.Reply isBanned(Backend.Request request) {
        int banned = 0;
        for (JsonElement b : backend.array("bans")) {
            JsonObject ban = b.getAsJsonObject();
            if (ban.get("tid").getAsString().equals(request.get("tid")) && ban.get("userid").getAsString().equals(request.get("userid"))) {
                banned = 1;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("isbanned", banned);
        return Backend.ok(result);
    }

    /** The input-panel services of a circle or room. */
    private Backend.Reply services(Backend.Request request) {
        JsonArray items = new JsonArray();
        for (JsonElement s : backend.array("circleServices")) {
            if (s.getAsJsonObject().get("tid").getAsString().equals(request.get("tid"))) {
                items.add(s);
            }
        }
        JsonObject result = list(items);
        result.add("communication", new JsonObject());
        return Backend.ok(result);
    }

    private Backend.Reply report(Backend.Request request) {
        if (backend.userByToken(request) == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject report = new JsonObject();
        for (String key : new String[]{"targetId", "targetType", "subObjectId", "accusedMemberId", "title", "content", "reportReasonId"}) {
            report.addProperty(key, request.get(key));
        }
        backend.array("reports").add(report);
        return Backend.ok(new JsonObject());
    }

    private static String praiseKey(String tid, String type, String userId) {
        return tid + "_" + type + "_" + userId;
    }

    /** Praise counts of the listed users in one conversation; exp marks users the asker praised. */
    private Backend.Reply praiseCounts(Backend.Request request) {
        JsonObject praise = backend.state.getAsJsonObject("praise");
        JsonArray result = new JsonArray();
        for (String id : request.get("userids").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("id", id);
            String key = praiseKey(request.get("tid"), request.get("type"), id);
            JsonArray praisers = praise.has(key) ? praise.getAsJsonArray(key) : new JsonArray();
            bean.addProperty("value", praisers.size());
            bean.addProperty("exp", praisers.contains(new com.google.gson.JsonPrimitive(request.get("uid"))) ? 1 : 0);
            JsonObject user = id.matches("\\d+") ? backend.user(Integer.parseInt(id)) : null;
            if (user != null) {
                bean.addProperty("nickname", user.get("name").getAsString());
                bean.add("headimageurl", user.get("avatar"));
            }
            result.add(bean);
        }
        return Backend.ok(result);
    }

    private Backend.Reply addPraise(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject praise = backend.state.getAsJsonObject("praise");
        String key = praiseKey(request.get("targetId"), request.get("targetType"), request.get("memberId"));
        if (!praise.has(key)) {
            praise.add(key, new JsonArray());
        }
        com.google.gson.JsonPrimitive praiser = new com.google.gson.JsonPrimitive(user.get("id").getAsString());
        if (praise.getAsJsonArray(key).contains(praiser)) {
            return Backend.error(2050001, "已经赞过了");
        }
        praise.getAsJsonArray(key).add(praiser);
        return Backend.ok(new JsonObject());
    }
}
