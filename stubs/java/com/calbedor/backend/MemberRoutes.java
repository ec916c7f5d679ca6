// Backend stand-in: the member lists. A circle's members (state.members, paged by a lastid cursor,
// sorted or filtered by role and name), the circle's remaining "@all" uses (state.atAllFrequency,
// per circle) and the members of a fast-chat room (the "members" of its entry in state.rooms).
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class MemberRoutes {
    /** How many managers a circle may have. */
    static final int MANAGER_LIMIT = 10;

    private final Backend backend;

    MemberRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/members", this::members);
        backend.route("/circle_v9.2.0/circle/members/getfrequency", this::frequency);
        backend.route("/circle_v9.2.0/circle/chatmemberlist", this::roomMembers);
        backend.route("/circle_v9.2.0/circle/chatmembersearchlist", this::roomMembers);
    }

    /**
     * A page of the circle's members after the lastid cursor (0 = first page): by role (owner,
     * managers, members) and join order, or with ot 1 the latest joined first, ot 2 the latest
     * speaker first. roles (comma list) and key (part of the name, or the user id) filter.
     */
    private Backend.Reply members(Backend.Request request) {
        int circleId = request.getInt("cid", 0);
        JsonObject circle = backend.circle(circleId);
        if (circle == null) {
            return Backend.error(2020003, "圈子不存在");
        }
        List<JsonObject> all = backend.members(circleId, CircleRoutes.MEMBER);
        List<JsonObject> rows = new ArrayList<>(all);
        String ot = request.get("ot");
        if ("1".equals(ot)) {
            Collections.reverse(rows);
        } else if ("2".equals(ot)) {
            rows.sort((a, b) -> text(b, "lastspeaktime").compareTo(text(a, "lastspeaktime")));
        } else {
            rows.sort((a, b) -> b.get("role").getAsInt() - a.get("role").getAsInt());
        }
        if (!request.get("roles").isEmpty()) {
            Set<String> roles = new HashSet<>();
            Collections.addAll(roles, request.get("roles").split(","));
            rows.removeIf(m -> !roles.contains(m.get("role").getAsString()));
        }
        String key = request.get("key").trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty()) {
            rows.removeIf(m -> !matches(m.get("userid").getAsInt(), key));
        }
        int count = Math.max(request.getInt("count", 20), 1);
        int from = Math.min(Math.max(request.getInt("lastid", 0), 0), rows.size());
        int to = Math.min(from + count, rows.size());
        JsonArray list = new JsonArray();
        for (JsonObject member : rows.subList(from, to)) {
            JsonObject user = backend.user(member.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("userid", member.get("userid"));
            row.add("headimg", user.get("avatar"));
            row.addProperty("seriesname", text(user, "seriesname"));
            row.add("name", user.get("name"));
            row.add("role", member.get("role"));
            row.addProperty("lastspeaktime", text(member, "lastspeaktime"));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", from / count + 1);
        result.addProperty("isloadmore", to < rows.size() ? 1 : 0);
        result.addProperty("lastid", to);
        result.addProperty("applycount", backend.members(circleId, CircleRoutes.PENDING).size());
        result.addProperty("manager", MANAGER_LIMIT);
        result.add("list", list);
        JsonObject cyq = new JsonObject();
        cyq.add("maxmembercount", circle.get("maxusercount"));
        cyq.addProperty("membercount", all.size());
        cyq.add("title", circle.get("name"));
        cyq.add("img", circle.get("pic"));
        cyq.add("explain", circle.get("info"));
        result.add("cyq", cyq);
        return Backend.ok(result);
    }

    /** How many "@all" mentions the circle has left; only its owner and managers have any. */
    private Backend.Reply frequency(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        String circleId = request.get("cid");
        JsonObject member = circleId.matches("\\d+") ? backend.member(Integer.parseInt(circleId), user.get("id").getAsInt()) : null;
        JsonObject counts = backend.state.getAsJsonObject("atAllFrequency");
        int left = 0;
        if (member != null && member.get("userstate").getAsInt() == CircleRoutes.MEMBER
                && member.get("role").getAsInt() > 0 && counts != null && counts.has(circleId)) {
            left = counts.get(circleId).getAsInt();
        }
        JsonObject result = new JsonObject();
        result.addProperty("frequency", left);
        return Backend.ok(result);
    }

    /**
     * Page p (from 1) of s members of room rid, managers first, then in join order; with mn only
     * those whose name holds it (or whose id it is).
     */
    private Backend.Reply roomMembers(Backend.Request request) {
        String roomId = request.get("rid");
        String key = request.get("mn").trim().toLowerCase(Locale.ROOT);
        boolean search = request.path.toLowerCase(Locale.ROOT).endsWith("chatmembersearchlist");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject room = backend.room("roomid", roomId);
        if (room != null) {
            for (JsonElement m : room.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (!search || (!key.isEmpty() && matches(member.get("userid").getAsInt(), key))) {
                    rows.add(member);
                }
            }
        }
        rows.sort((a, b) -> b.get("role").getAsInt() - a.get("role").getAsInt());
        return Backend.ok(Backend.page(rows, request, member -> {
            JsonObject user = backend.user(member.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("userid", member.get("userid"));
            row.add("name", user.get("name"));
            row.add("headimg", user.get("avatar"));
            row.add("role", member.get("role"));
            row.addProperty("jointime", text(member, "jointime"));
            return row;
        }));
    }

    /** Whether the user's name holds the (lower-case) key, or the key is the user's id. */
    private boolean matches(int userId, String key) {
        JsonObject user = backend.user(userId);
        return String.valueOf(userId).equals(key)
                || (user != null && user.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key));
    }

    private static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
