// Backend stand-in: red packets sent into chats (the state a user sees and the grab) and the chat
// points boxes (the day's boxes with their claims, and a claim). A packet in "redPackets" keeps its
// shares not yet taken, who took which amount and when it expires; a claim in "chatPoints.claims"
// is (user, day, box).
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class RedPacketRoutes {
    private final Backend backend;

    RedPacketRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/chatbonusstate", this::state);
        backend.route("/c1/s1/api/grabRedPacket", this::grab);
        backend.route("/circle_v9.2.0/circle/chatpoints", this::points);
        backend.route("/autocity_activity/chatred/getred", this::claim);
    }

    private JsonObject packet(String activityId, String subActiveId) {
        for (JsonElement p : backend.array("redPackets")) {
            JsonObject packet = p.getAsJsonObject();
            if (packet.get("activityid").getAsString().equals(activityId)
                    && packet.get("subactiveid").getAsString().equals(subActiveId)) {
                return packet;
            }
        }
        return null;
    }

    /** The user's grab of the packet, or null. */
    private static JsonObject grabOf(JsonObject packet, int userId) {
        for (JsonElement g : packet.getAsJsonArray("grabs")) {
            if (g.getAsJsonObject().get("userid").getAsInt() == userId) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean expired(JsonObject packet) {
        return packet.get("expiretime").getAsLong() * 1000 < System.currentTimeMillis();
    }

    /**
     * The packet as the user sees it: hadgot 1 with the amount once the user has grabbed; status 1
     * expired, 2 all taken, 0 open.
     */
    private Backend.Reply state(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject packet = packet(request.get("activityid"), request.get("subactiveid"));
        if (packet == null) {
            return Backend.error(7000301, "红包不存在");
        }
        JsonObject grab = grabOf(packet, user.get("id").getAsInt());
        JsonObject result = new JsonObject();
        result.addProperty("hadgot", grab == null ? 0 : 1);
        result.addProperty("bonusmoney", grab == null ? "" : grab.get("amount").getAsString());
        result.addProperty("status", expired(packet) ? 1 : packet.getAsJsonArray("shares").size() == 0 ? 2 : 0);
        return Backend.ok(result);
    }

    /** The user takes the next share, once. */
    private Backend.Reply grab(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject packet = packet(request.get("activityId"), request.get("subActiveId"));
        if (packet == null) {
            return Backend.error(7000301, "红包不存在");
        }
        int userId = user.get("id").getAsInt();
        if (grabOf(packet, userId) != null) {
            return Backend.error(7000307, "你已经领过这个红包了");
        }
        if (expired(packet)) {
            return Backend.error(7000309, "红包已过期");
        }
        JsonArray shares = packet.getAsJsonArray("shares");
        if (shares.size() == 0) {
            return Backend.error(7000308, "红包已被领完");
        }
        JsonElement amount = shares.remove(0);
        JsonObject grab = new JsonObject();
        grab.addProperty("userid", userId);
        grab.add("amount", amount);
        packet.getAsJsonArray("grabs").add(grab);
        JsonObject result = new JsonObject();
        result.add("realSendAmount", amount);
        return Backend.ok(result);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static JsonObject claimOf(JsonObject points, int userId, String daytime, String redId) {
        for (JsonElement c : points.getAsJsonArray("claims")) {
            JsonObject claim = c.getAsJsonObject();
            if (claim.get("userid").getAsInt() == userId && claim.get("daytime").getAsString().equals(daytime)
                    && claim.get("redid").getAsString().equals(redId)) {
                return claim;
            }
        }
        return null;
    }

    /** Today's boxes for the user, isget "1" for those claimed today. */
    private Backend.Reply points(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject points = backend.state.getAsJsonObject("chatPoints");
        JsonObject result = new JsonObject();
        result.add("isopen", points.get("isopen"));
        int userId = user.get("id").getAsInt();
        String day = today();
        JsonArray list = new JsonArray();
        for (JsonElement b : points.getAsJsonArray("boxes")) {
            JsonObject box = b.getAsJsonObject().deepCopy();
            box.addProperty("daytime", day);
            box.addProperty("isget", claimOf(points, userId, day, box.get("id").getAsString()) == null ? "0" : "1");
            list.add(box);
        }
        result.addProperty("userid", String.valueOf(userId));
        result.addProperty("timestamp", System.currentTimeMillis() / 1000);
        result.add("list", list);
        return Backend.ok(result);
    }

    /** The box's points for the day, once; the answer is the user's points of the day. */
    private Backend.Reply claim(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject points = backend.state.getAsJsonObject("chatPoints");
        JsonObject box = null;
        for (JsonElement b : points.getAsJsonArray("boxes")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(request.get("redid"))) {
                box = b.getAsJsonObject();
            }
        }
        if (box == null) {
            return Backend.error(370001, "宝箱不存在");
        }
        int userId = user.get("id").getAsInt();
        String day = request.get("daytime");
        if (claimOf(points, userId, day, request.get("redid")) != null) {
            return Backend.error(370002, "这个宝箱已经领过了");
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("userid", userId);
        claim.addProperty("daytime", day);
        claim.addProperty("redid", request.get("redid"));
        claim.add("point", box.get("point"));
        points.getAsJsonArray("claims").add(claim);
        int total = 0;
        for (JsonElement c : points.getAsJsonArray("claims")) {
            JsonObject other = c.getAsJsonObject();
            if (other.get("userid").getAsInt() == userId && other.get("daytime").getAsString().equals(day)) {
                total += other.get("point").getAsInt();
            }
        }
        return Backend.ok(new JsonPrimitive(String.valueOf(total)));
    }
}
