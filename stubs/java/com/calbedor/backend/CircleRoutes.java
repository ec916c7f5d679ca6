// Backend stand-in: circles and their members (the circle's message, joining, approving, removing).
// Membership is kept in state.members as {circleid, userid, role, userstate}; a member (userstate 10)
// is in the circle's group chat on the chat server stand-in.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.server.ChatServer;

class CircleRoutes {
    static final int MEMBER = 10;
    static final int PENDING = 3;

    private final Backend backend;

    CircleRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/circlemessage", this::circleMessage);
        backend.route("/api/cyh/cyhopretion", this::manage);
    }

    /** The circle as its page shows it, with the asking user's role and state in it. */
    private Backend.Reply circleMessage(Backend.Request request) {
        JsonObject circle = backend.circle(request.getInt("circleid", 0));
        if (circle == null) {
            JsonObject gone = new JsonObject();
            gone.addProperty("cyhstate", 0);
            return Backend.ok(gone);
        }
        JsonObject result = new JsonObject();
        int id = circle.get("id").getAsInt();
        result.addProperty("circleid", id);
        result.addProperty("circlename", circle.get("name").getAsString());
        result.addProperty("circleinfo", circle.get("info").getAsString());
        result.addProperty("circlepic", circle.get("pic").getAsString());
        for (String key : new String[]{"provinceid", "cityid", "cityname", "ownerid", "joincheck", "maxusercount", "seriesname"}) {
            if (circle.has(key)) {
                result.add(key, circle.get(key));
            }
        }
        result.addProperty("cyhstate", 100);
        JsonArray users = new JsonArray();
        JsonArray heads = new JsonArray();
        for (JsonObject member : backend.members(id, MEMBER)) {
            JsonObject user = backend.user(member.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("userid", member.get("userid"));
            row.add("username", user.get("name"));
            row.add("userpic", user.get("avatar"));
            row.add("role", member.get("role"));
            row.addProperty("isowner", member.get("role").getAsInt() == 2 ? 1 : 0);
            users.add(row);
            heads.add(user.get("avatar"));
        }
        result.addProperty("usercount", users.size());
        result.add("userlist", users);
        result.add("headimgs", heads);
        JsonObject own = backend.member(id, request.getInt("userid", 0));
        result.addProperty("role", own == null ? 0 : own.get("role").getAsInt());
        result.addProperty("userstate", own == null ? -1 : own.get("userstate").getAsInt());
        return Backend.ok(result);
    }

    /**
     * Member management by optype: 3 apply (joins an open circle, waits in one that checks), 4 accept an
     * invitation, 7 approve an applicant, 6 reject one, 13 remove members. One answer per member id.
     */
    private Backend.Reply manage(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        int circleId = request.getInt("cyhId", 0);
        JsonObject circle = backend.circle(circleId);
        int optype = request.getInt("optype", 0);
        JsonArray result = new JsonArray();
        for (String memberId : request.get("memberIds").split(",")) {
            int code = 0;
            String message = "";
            int id = memberId.trim().isEmpty() ? 0 : Integer.parseInt(memberId.trim());
            JsonObject member = backend.member(circleId, id);
            JsonObject own = user == null ? null : backend.member(circleId, user.get("id").getAsInt());
            boolean manager = own != null && own.get("userstate").getAsInt() == MEMBER && own.get("role").getAsInt() > 0;
            if (user == null || circle == null) {
                code = 2020001;
                message = "请先登录";
            } else if (optype == 3 || optype == 4) {
                boolean self = user.get("id").getAsInt() == id;
                int limit = circle.has("maxusercount") ? circle.get("maxusercount").getAsInt() : Integer.MAX_VALUE;
                if (!self || (member != null && member.get("userstate").getAsInt() == MEMBER)) {
                    code = 2020003;
                    message = "您已在圈子中";
                } else if (backend.members(circleId, MEMBER).size() >= limit) {
                    code = 2020004;
                    message = "圈子成员已满";
                } else {
                    boolean check = optype == 3 && circle.has("joincheck") && circle.get("joincheck").getAsInt() == 2;
                    setState(circleId, id, check ? PENDING : MEMBER);
                }
            } else if ((optype == 7 || optype == 6) && manager && member != null
                    && member.get("userstate").getAsInt() == PENDING) {
                if (optype == 7) {
                    setState(circleId, id, MEMBER);
                } else {
                    backend.array("members").remove(member);
                }
            } else if (optype == 13 && manager && member != null
                    && member.get("role").getAsInt() < own.get("role").getAsInt()) {
                backend.array("members").remove(member);
                ChatServer.get().quitGroup(String.valueOf(circleId), String.valueOf(id));
            } else if (optype != 3 && optype != 4 && optype != 6 && optype != 7 && optype != 13) {
                code = 2020002;
                message = "未知操作";
            } else {
                code = 2020003;
                // The client matches a failed row by its message, which carries the member id.
                message = String.valueOf(id);
            }
            JsonObject row = new JsonObject();
            row.addProperty("returnCode", code);
            row.addProperty("memberId", id);
            row.addProperty("message", message);
            result.add(row);
        }
        return Backend.ok(result);
    }

    private void setState(int circleId, int userId, int userState) {
        JsonObject member = backend.member(circleId, userId);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("circleid", circleId);
            member.addProperty("userid", userId);
            member.addProperty("role", 0);
            backend.array("members").add(member);
        }
        member.addProperty("userstate", userState);
        if (userState == MEMBER) {
            ChatServer.get().joinGroup(String.valueOf(circleId), String.valueOf(userId));
        }
    }
}
