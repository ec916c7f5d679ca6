// Backend stand-in: gatherings (a circle's activities): publishing one (with its activity chat
// room, target type 7) and editing it, its details as the edit screen loads them, its sign-ups
// and cancellations, the categories a gathering may have, reports on a gathering, and the upload
// of its pictures. Gatherings are kept in state.gatherings, sign-ups in state.gatheringSignups
// {actid, userid, number, phone, name, createtime, state 1 signed up / 0 cancelled}; the creator's
// own sign-up comes first.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.server.ChatServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GatheringRoutes {
    /** The activity chat's target type in state.rooms. */
    private static final int ACTIVITY_ROOM = 7;

    private final Backend backend;

    GatheringRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/c1/s1/api/createActivity", this::create);
        backend.route("/c1/s1/api/updateActivity", this::update);
        backend.route("/circle_v9.2.0/circle/getactmsg", this::detail);
        backend.route("/circle_v9.2.0/circle/actmembers", this::signups);
        backend.route("/circle_v9.2.0/circle/chatactivitytype", r -> list(backend.array("activityCategories")));
        backend.route("/api/Cyh/AddCyhReport", this::report);
        // A gathering's pictures go to the same path as a circle's (CirclePageRoutes, registered
        // before this): a request that names its file part (file_field) is a gathering's, and
        // gets a web address of the kept file, which the publish screen requires; any other goes
        // on to the circle's upload.
        CirclePageRoutes pictures = new CirclePageRoutes(backend);
        backend.route("/api/upload/uporiginalimg1", r -> {
            byte[] fileField = CirclePageRoutes.part(r, "file_field");
            return fileField == null ? pictures.upload(r)
                    : pictures.upload(r, new String(fileField, StandardCharsets.UTF_8), GatheringRoutes::webAddress);
        });
    }

    private static String webAddress(File file) {
        return System.getProperty("carfriend.backend") + "/upload/" + file.getName();
    }

    private static Backend.Reply list(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("list", items);
        return Backend.ok(result);
    }

    private JsonObject gathering(int id) {
        for (JsonElement g : backend.array("gatherings")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The fields the publish form sends, checked: a title, a place, a start before the end (sign-up
     * deadline) and a number of people.
     */
    private Backend.Reply fill(JsonObject gathering, Backend.Request request) {
        String title = request.get("title").trim();
        if (title.isEmpty() || request.get("address").trim().isEmpty()) {
            return Backend.error(2050002, title.isEmpty() ? "活动名称不能为空" : "活动地点不能为空");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        try {
            if (!format.parse(request.get("gatherTime")).before(format.parse(request.get("endTime")))) {
                return Backend.error(2050003, "结束时间需晚于开始时间");
            }
        } catch (ParseException e) {
            return Backend.error(2050003, "时间格式错误");
        }
        int maxNumber = request.getInt("maxNumber", 0);
        if (maxNumber < 2) {
            return Backend.error(2050004, "活动人数不能少于2人");
        }
        gathering.addProperty("title", title);
        gathering.addProperty("introduction", request.get("introduction"));
        gathering.addProperty("coverimg", request.get("coverImg"));
        gathering.addProperty("imgs", request.get("imgs"));
        gathering.addProperty("cyqid", request.getInt("cyqId", 0));
        gathering.addProperty("categoryid", request.getInt("categoryId", 0));
        gathering.addProperty("gathertime", request.get("gatherTime"));
        gathering.addProperty("endtime", request.get("endTime"));
        gathering.addProperty("address", request.get("address"));
        gathering.addProperty("provinceid", request.getInt("provinceId", 0));
        gathering.addProperty("cityid", request.getInt("cityId", 0));
        gathering.addProperty("lon", request.get("lon"));
        gathering.addProperty("lat", request.get("lat"));
        gathering.addProperty("maxnumber", maxNumber);
        gathering.addProperty("isopen", request.getInt("isOpen", 0));
        return null;
    }

    /** A new gathering of the signed-in user, who is its first sign-up and the manager of its chat room. */
    private Backend.Reply create(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2050001, "请先登录");
        }
        JsonObject gathering = new JsonObject();
        Backend.Reply refused = fill(gathering, request);
        if (refused != null) {
            return refused;
        }
        int id = backend.nextId("gatherings", "id");
        int roomId = backend.nextId("rooms", "roomid");
        int chatId = backend.nextId("rooms", "chatid");
        gathering.addProperty("id", id);
        gathering.addProperty("chatid", chatId);
        gathering.addProperty("userid", user.get("id").getAsInt());
        gathering.addProperty("paytype", request.getInt("payType", 0));
        gathering.addProperty("cost", request.get("cost"));
        gathering.addProperty("activitytype", request.getInt("activityType", 1));
        backend.array("gatherings").add(gathering);

        JsonObject room = new JsonObject();
        room.addProperty("roomid", roomId);
        room.addProperty("chatid", chatId);
        room.addProperty("ryroomid", "chat" + roomId);
        room.addProperty("targetid", id);
        room.addProperty("targettype", ACTIVITY_ROOM);
        room.add("title", gathering.get("title"));
        room.add("coverimg", gathering.get("coverimg"));
        room.add("series", new JsonArray());
        room.add("tabs", new JsonArray());
        JsonObject manager = new JsonObject();
        manager.add("userid", user.get("id"));
        manager.addProperty("role", 1);
        manager.addProperty("jointime", Backend.time(System.currentTimeMillis()));
        JsonArray members = new JsonArray();
        members.add(manager);
        room.add("members", members);
        backend.array("rooms").add(room);
        ChatServer.get().joinGroup("chat" + roomId, user.get("id").getAsString());

        JsonObject signup = new JsonObject();
        signup.addProperty("actid", id);
        signup.add("userid", user.get("id"));
        signup.addProperty("number", 1);
        signup.add("phone", user.get("phone"));
        signup.add("name", user.get("name"));
        signup.addProperty("createtime", Backend.time(System.currentTimeMillis()));
        signup.addProperty("state", 1);
        backend.array("gatheringSignups").add(signup);

        JsonObject result = new JsonObject();
        result.addProperty("activityId", id);
        result.addProperty("chatId", chatId);
        return Backend.ok(result);
    }

    /** Its creator saves the gathering `id` again; pay type and cost stay as published. */
    private Backend.Reply update(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2050001, "请先登录");
        }
        JsonObject gathering = gathering(request.getInt("id", 0));
        if (gathering == null) {
            return Backend.error(2050005, "活动不存在");
        }
        if (gathering.get("userid").getAsInt() != user.get("id").getAsInt()) {
            return Backend.error(2050006, "只有发起者可以修改活动");
        }
        JsonObject edited = gathering.deepCopy();
        Backend.Reply refused = fill(edited, request);
        if (refused != null) {
            return refused;
        }
        for (String key : edited.keySet()) {
            gathering.add(key, edited.get(key));
        }
        JsonObject room = backend.room("chatid", gathering.get("chatid").getAsString());
        if (room != null) {
            room.add("title", gathering.get("title"));
            room.add("coverimg", gathering.get("coverimg"));
        }
        JsonObject result = new JsonObject();
        result.add("activityId", gathering.get("id"));
        return Backend.ok(result);
    }

    /** The gathering as it was saved, with its circle's and category's names. */
    private Backend.Reply detail(Backend.Request request) {
        JsonObject gathering = gathering(request.getInt("actid", 0));
        if (gathering == null) {
            return Backend.error(2050005, "活动不存在");
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "title", "introduction", "coverimg", "imgs", "cyqid", "categoryid",
                "gathertime", "endtime", "address", "provinceid", "cityid", "maxnumber", "paytype", "cost", "isopen"}) {
            result.add(key, gathering.get(key));
        }
        JsonObject circle = backend.circle(gathering.get("cyqid").getAsInt());
        result.addProperty("cyqname", circle == null ? "" : circle.get("name").getAsString());
        String category = "";
        for (JsonElement c : backend.array("activityCategories")) {
            if (c.getAsJsonObject().get("id").getAsInt() == gathering.get("categoryid").getAsInt()) {
                category = c.getAsJsonObject().get("name").getAsString();
            }
        }
        result.addProperty("categoryname", category);
        return Backend.ok(result);
    }

    /** One page (p, s) of the gathering's sign-ups in `state` (1 signed up, 0 cancelled), oldest first. */
    private Backend.Reply signups(Backend.Request request) {
        int actId = request.getInt("actid", 0);
        if (gathering(actId) == null) {
            return Backend.error(2050005, "活动不存在");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement s : backend.array("gatheringSignups")) {
            JsonObject signup = s.getAsJsonObject();
            if (signup.get("actid").getAsInt() == actId && signup.get("state").getAsString().equals(request.get("state"))) {
                all.add(signup);
            }
        }
        int size = Math.max(request.getInt("s", 20), 1);
        int page = Math.max(request.getInt("p", 1), 1);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject signup = all.get(i);
            JsonObject member = backend.user(signup.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("memberid", member.get("id"));
            row.add("membername", member.get("name"));
            row.add("headimg", member.get("avatar"));
            row.add("number", signup.get("number"));
            row.add("phone", signup.get("phone"));
            row.add("createtime", signup.get("createtime"));
            row.add("name", signup.get("name"));
            items.add(row);
        }
        return list(items);
    }

    /** A signed-in user's report on a gathering (reportType 1), kept with the text; the answer names its circle. */
    private Backend.Reply report(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2050001, "请先登录");
        }
        JsonObject gathering = gathering(request.getInt("targetId", 0));
        if (gathering == null) {
            return Backend.error(2050005, "活动不存在");
        }
        if (request.get("message").trim().isEmpty()) {
            return Backend.error(2050007, "请填写您的举报理由");
        }
        JsonObject report = new JsonObject();
        report.addProperty("reporttype", request.getInt("reportType", 0));
        report.add("targetid", gathering.get("id"));
        report.addProperty("message", request.get("message"));
        report.add("userid", user.get("id"));
        report.addProperty("time", Backend.time(System.currentTimeMillis()));
        backend.array("activityReports").add(report);
        JsonObject result = new JsonObject();
        result.add("cyhId", gathering.get("cyqid"));
        return Backend.ok(result);
    }
}
