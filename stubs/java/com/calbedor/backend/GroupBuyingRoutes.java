// Backend stand-in: group buying and the brand and series lists its pickers show. A group-buying
// chat is a room of target type 6 in state.rooms (so that join finds it) that also keeps the series,
// city and place it was created for; its city is the one of the known place (state.places) at its
// address. Sign-ups are kept in state.groupBuyingSignups {userid, cityid, seriesid, specid, buycar,
// deviceid, createtime}. Brands with their series forums are state.brands (state.brandsTimestamp
// is the time they last changed); the specs of a series are state.specs {seriesid, name, speclist}.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


class GroupBuyingRoutes {
    /** The group-buying chat's target type in state.rooms. */
    private static final int GROUP_BUYING_ROOM = 6;

    private final Backend backend;

    GroupBuyingRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/c1/s1/api/createTuanChat", this::create);
        backend.route("/circle_v9.2.0/circle/getcity", this::info);
        backend.route("/circle_v9.2.0/circle/isingroup", this::isSignedUp);
        backend.route("/c1/s1/api/addGroupBuying", this::signUp);
        backend.route("/comm_v1.0.0/ashx/spec", this::specs);
        backend.route("/club_v8.2.0/club/clubsseries", this::brands);
    }

    /** A new group-buying chat of the signed-in user for a series, at a place. */
    private Backend.Reply create(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        int roomId = backend.nextId("rooms", "roomid");
        int targetId = 0;
        for (JsonElement r : backend.array("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (room.get("targettype").getAsInt() == GROUP_BUYING_ROOM) {
                targetId = Math.max(targetId, room.get("targetid").getAsInt());
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("roomid", roomId);
        room.addProperty("chatid", backend.nextId("rooms", "chatid"));
        room.addProperty("ryroomid", "chat" + roomId);
        room.addProperty("targetid", targetId + 1);
        room.addProperty("targettype", GROUP_BUYING_ROOM);
        room.addProperty("title", request.get("title"));
        room.addProperty("explain", request.get("explain"));
        room.addProperty("seriesid", request.getInt("seriesId", 0));
        room.addProperty("seriesname", request.get("seriesName"));
        room.addProperty("address", request.get("address"));
        room.addProperty("lat", request.get("lat"));
        room.addProperty("lon", request.get("lon"));
        room.addProperty("cityid", cityOf(request.get("address")));
        room.add("creator", user.get("id"));
        room.addProperty("coverimg", "");
        room.add("series", new JsonArray());
        room.add("tabs", new JsonArray());
        room.add("members", new JsonArray());
        backend.array("rooms").add(room);
        JsonObject result = new JsonObject();
        result.add("targetId", room.get("targetid"));
        result.add("chatId", room.get("chatid"));
        return Backend.ok(result);
    }

    /** The city id of the known place of this name ("0" for an unknown place). */
    private String cityOf(String address) {
        for (JsonElement p : backend.array("places")) {
            JsonObject place = p.getAsJsonObject();
            if (!place.get("name").getAsString().equals(address)) {
                continue;
            }
            for (JsonElement a : backend.array("areas")) {
                for (JsonElement c : a.getAsJsonObject().getAsJsonArray("cities")) {
                    if (place.get("city").getAsString().contains(c.getAsJsonObject().get("name").getAsString())) {
                        return c.getAsJsonObject().get("id").getAsString();
                    }
                }
            }
        }
        return "0";
    }

    private JsonObject room(String targetId, String targetType) {
        for (JsonElement r : backend.array("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (room.get("targettype").getAsString().equals(targetType) && room.get("targetid").getAsString().equals(targetId)) {
                return room;
            }
        }
        return null;
    }

    /** The brand that has a forum of this series, or null. */
    private JsonObject brandOf(int seriesId) {
        for (JsonElement b : backend.array("brands")) {
            for (JsonElement s : b.getAsJsonObject().getAsJsonArray("seriesclub")) {
                if (s.getAsJsonObject().get("bbsid").getAsInt() == seriesId) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The chat's city and series, its series' brand and the brand's series to choose from. */
    private Backend.Reply info(Backend.Request request) {
        JsonObject room = room(request.get("targetid"), request.get("targettype"));
        if (room == null || room.get("targettype").getAsInt() != GROUP_BUYING_ROOM) {
            return Backend.error(2040502, "该聊天室已解散");
        }
        JsonObject result = new JsonObject();
        result.add("cityid", room.get("cityid"));
        result.add("seriesid", room.get("seriesid"));
        JsonArray options = new JsonArray();
        JsonObject brand = brandOf(room.get("seriesid").getAsInt());
        if (brand != null) {
            result.add("brandname", brand.get("brandname"));
            for (JsonElement s : brand.getAsJsonArray("seriesclub")) {
                JsonObject option = new JsonObject();
                option.add("objectid", s.getAsJsonObject().get("bbsid"));
                option.addProperty("objectname", s.getAsJsonObject().get("bbsname").getAsString().replace("论坛", ""));
                options.add(option);
            }
        }
        result.add("list", options);
        return Backend.ok(result);
    }

    private JsonObject signup(int userId, String cityId, String seriesId) {
        for (JsonElement s : backend.array("groupBuyingSignups")) {
            JsonObject signup = s.getAsJsonObject();
            if (signup.get("userid").getAsInt() == userId && signup.get("cityid").getAsString().equals(cityId)
                    && signup.get("seriesid").getAsString().equals(seriesId)) {
                return signup;
            }
        }
        return null;
    }

    /** 1 when the user has signed up for the group buying of this series in this city. */
    private Backend.Reply isSignedUp(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        boolean signedUp = user != null && signup(user.get("id").getAsInt(), request.get("cityid"), request.get("seriesid")) != null;
        return Backend.ok(new JsonPrimitive(signedUp ? 1 : 0));
    }

    /** The user signs up with the spec, the way and the time of buying chosen; cyhId is the city's group-buying chat of the series. */
    private Backend.Reply signUp(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        String cityId = request.get("cityId");
        String seriesId = request.get("seriesId");
        JsonObject signup = signup(user.get("id").getAsInt(), cityId, seriesId);
        if (signup == null) {
            signup = new JsonObject();
            signup.add("userid", user.get("id"));
            signup.addProperty("cityid", cityId);
            signup.addProperty("seriesid", seriesId);
            backend.array("groupBuyingSignups").add(signup);
        }
        signup.addProperty("specid", request.getInt("specId", 0));
        signup.addProperty("buycar", request.getInt("buyCar", 0));
        signup.addProperty("buytime", request.getInt("buyTime", 0));
        signup.addProperty("deviceid", request.get("deviceId"));
        signup.addProperty("createtime", Backend.time(System.currentTimeMillis()));
        String cyhId = "";
        for (JsonElement r : backend.array("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (room.get("targettype").getAsInt() == GROUP_BUYING_ROOM && room.get("cityid").getAsString().equals(cityId)
                    && room.get("seriesid").getAsString().equals(seriesId)) {
                cyhId = room.get("targetid").getAsString();
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("cyhId", cyhId);
        return Backend.ok(result);
    }

    /** The specs of the series `ss`, by model year. */
    private Backend.Reply specs(Backend.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement s : backend.array("specs")) {
            if (s.getAsJsonObject().get("seriesid").getAsString().equals(request.get("ss"))) {
                list.add(s);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Backend.ok(result);
    }

    /** All brands with their series forums, by letter, and the time they last changed. */
    private Backend.Reply brands(Backend.Request request) {
        JsonObject result = new JsonObject();
        result.add("timestamp", backend.state.get("brandsTimestamp"));
        result.add("list", backend.array("brands"));
        return Backend.ok(result);
    }
}
