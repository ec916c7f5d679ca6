// Backend stand-in: a circle's page and settings: the circle as its edit screen loads it and saves
// it, its dynamics (pinned first) and their pinning, whether a phone's user is in the circle, picture
// uploads, places near a point or by name, and the host's province/city list.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class CirclePageRoutes {
    private final Backend backend;

    CirclePageRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/getcarfriendcircleinfo", this::circleInfo);
        backend.route("/api/cyh/createcyh", this::save);
        backend.route("/community_v9.5.0/pic/getcirclenewdyn", this::dynamics);
        backend.route("/community_v9.5.0/pic/postcirclenewdyn", this::pin);
        backend.route("/club_v8.2.0/club/getuserstatuspost", this::phoneStatus);
        backend.route("/api/upload/uporiginalimg1", this::upload);
        backend.route("/club_v8.2.0/club/localtion", this::nearPlaces);
        backend.route("/club_v8.2.0/club/getplacesuggestion", this::placesByName);
        backend.route("/host/arealist", r -> Backend.ok(backend.array("areas")));
    }

    /** The circle with the asking user's role and state, as the edit screen loads it. */
    private Backend.Reply circleInfo(Backend.Request request) {
        JsonObject circle = backend.circle(request.getInt("c", 0));
        if (circle == null) {
            return Backend.error(2020005, "圈子不存在");
        }
        int id = circle.get("id").getAsInt();
        JsonObject result = new JsonObject();
        result.addProperty("circleid", id);
        result.add("circlename", circle.get("name"));
        result.add("circleinfo", circle.get("info"));
        result.add("circlepic", circle.get("pic"));
        result.addProperty("usercount", backend.members(id, CircleRoutes.MEMBER).size());
        for (String key : new String[]{"provinceid", "cityid", "provincename", "cityname", "lat", "lon", "address",
                "bbsid", "bbsname", "ownerid", "joincheck", "authentic", "bgimg"}) {
            if (circle.has(key)) {
                result.add(key, circle.get(key));
            }
        }
        result.addProperty("circlestatus", 100);
        JsonArray tags = new JsonArray();
        if (circle.has("tags")) {
            for (JsonElement natureId : circle.getAsJsonArray("tags")) {
                for (JsonElement tag : backend.array("circleTags")) {
                    if (tag.getAsJsonObject().get("natureid").getAsInt() == natureId.getAsInt()) {
                        tags.add(tag);
                    }
                }
            }
        }
        result.add("tag", tags);
        JsonArray heads = new JsonArray();
        for (JsonObject member : backend.members(id, CircleRoutes.MEMBER)) {
            heads.add(backend.user(member.get("userid").getAsInt()).get("avatar"));
        }
        result.add("headimgs", heads);
        JsonObject user = backend.userByToken(request);
        JsonObject own = user == null ? null : backend.member(id, user.get("id").getAsInt());
        result.addProperty("role", own == null ? 0 : own.get("role").getAsInt());
        result.addProperty("userstate", own == null ? -1 : own.get("userstate").getAsInt());
        return Backend.ok(result);
    }

    /** opType 1: the owner saves the whole circle (name, text, pictures, place, tags). */
    private Backend.Reply save(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "校验uc_ticket失败");
        }
        if (request.getInt("opType", 0) != 1) {
            return Backend.error(2020002, "操作类型不存在");
        }
        JsonObject circle = backend.circle(request.getInt("cyhId", 0));
        if (circle == null) {
            return Backend.error(2020005, "圈子不存在");
        }
        if (circle.get("ownerid").getAsInt() != user.get("id").getAsInt()) {
            return Backend.error(2020003, "只有圈主可以修改圈子资料");
        }
        String name = request.get("cyhName").trim();
        String explain = request.get("explain").trim();
        if (name.isEmpty() || explain.isEmpty()) {
            return Backend.error(2020006, name.isEmpty() ? "圈子名称不能为空" : "圈子介绍不能为空");
        }
        circle.addProperty("name", name);
        circle.addProperty("info", explain);
        circle.addProperty("pic", request.get("coverImg"));
        circle.addProperty("bgimg", request.get("backgroundImg"));
        circle.addProperty("address", request.get("cyhAddress"));
        setNumber(circle, "lat", request.get("cyhLat"));
        setNumber(circle, "lon", request.get("cyhLon"));
        int joinCheck = request.getInt("joinCheck", 0);
        if (joinCheck == 1 || joinCheck == 2) {
            circle.addProperty("joincheck", joinCheck);
        }
        for (JsonElement p : backend.array("areas")) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : province.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(request.get("cityId"))
                        && province.get("id").getAsString().equals(request.get("provinceId"))) {
                    circle.addProperty("provinceid", province.get("id").getAsString());
                    circle.add("provincename", province.get("name"));
                    circle.addProperty("cityid", c.getAsJsonObject().get("id").getAsString());
                    circle.add("cityname", c.getAsJsonObject().get("name"));
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (String natureId : request.get("natureIds").split(",")) {
            if (!natureId.trim().isEmpty()) {
                tags.add(Integer.parseInt(natureId.trim()));
            }
        }
        circle.add("tags", tags);
        JsonObject result = new JsonObject();
        result.addProperty("cyhId", circle.get("id").getAsString());
        return new Backend.Reply(0, "修改成功", result);
    }

    private static void setNumber(JsonObject circle, String key, String value) {
        try {
            double number = Double.parseDouble(value);
            if (!Double.isNaN(number)) {
                circle.addProperty(key, number);
            }
        } catch (NumberFormatException e) {
            // not sent: the stored place stays
        }
    }

    /**
     * One page of the circle's dynamics, pinned ones first. A visitor (role 0) sees the first page
     * only; members page through all of them.
     */
    private Backend.Reply dynamics(Backend.Request request) {
        int circleId = request.getInt("cid", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement d : backend.array("dynamics")) {
            if (d.getAsJsonObject().get("circleid").getAsInt() == circleId && d.getAsJsonObject().get("type").getAsInt() == 1) {
                all.add(d.getAsJsonObject());
            }
        }
        for (JsonElement d : backend.array("dynamics")) {
            if (d.getAsJsonObject().get("circleid").getAsInt() == circleId && d.getAsJsonObject().get("type").getAsInt() != 1) {
                all.add(d.getAsJsonObject());
            }
        }
        int size = Math.max(1, request.getInt("s", 10));
        int page = Math.max(1, request.getInt("p", 1));
        int pageCount = (all.size() + size - 1) / size;
        if (!"1".equals(request.get("role"))) {
            pageCount = Math.min(pageCount, 1);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; page <= pageCount && i < Math.min(all.size(), page * size); i++) {
            JsonObject d = all.get(i);
            JsonObject author = backend.user(d.get("userid").getAsInt());
            JsonObject member = backend.member(circleId, d.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            for (String key : new String[]{"infoid", "userid", "pictype", "time", "title", "content", "type", "coverimg", "topicurl"}) {
                if (d.has(key)) {
                    row.add(key, d.get(key));
                }
            }
            row.add("headimg", author.get("avatar"));
            row.add("name", author.get("name"));
            JsonArray imgs = new JsonArray();
            for (JsonElement url : d.getAsJsonArray("imgs")) {
                JsonObject img = new JsonObject();
                img.add("imgurl", url);
                imgs.add(img);
            }
            row.add("list", imgs);
            JsonObject user = new JsonObject();
            user.add("headimage", author.get("avatar"));
            user.addProperty("userid", author.get("id").getAsString());
            user.add("username", author.get("name"));
            user.addProperty("role", member == null ? 0 : member.get("role").getAsInt());
            row.add("user", user);
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", page);
        result.addProperty("pagecount", pageCount);
        result.add("list", list);
        return Backend.ok(result);
    }

    /** A manager or the owner pins (type 1) or unpins (type 0) one of the circle's dynamics. */
    private Backend.Reply pin(Backend.Request request) {
        int circleId = request.getInt("cid", 0);
        JsonObject member = backend.member(circleId, request.getInt("uid", 0));
        if (member == null || member.get("userstate").getAsInt() != CircleRoutes.MEMBER || member.get("role").getAsInt() < 1) {
            return Backend.error(2020003, "只有圈主和管理员可以置顶");
        }
        for (JsonElement d : backend.array("dynamics")) {
            JsonObject dynamic = d.getAsJsonObject();
            if (dynamic.get("circleid").getAsInt() == circleId && dynamic.get("infoid").getAsInt() == request.getInt("did", 0)) {
                dynamic.addProperty("type", request.getInt("type", 0) == 1 ? 1 : 0);
                return Backend.ok(new JsonPrimitive(""));
            }
        }
        return Backend.error(2020005, "动态不存在");
    }

    /** userstatus 1 when the user with this phone is a member of the circle, else 0. */
    private Backend.Reply phoneStatus(Backend.Request request) {
        if (backend.userByToken(request) == null) {
            return Backend.error(2020001, "请先登录");
        }
        int status = 0;
        for (JsonElement u : backend.array("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.has("phone") && user.get("phone").getAsString().equals(request.get("phone"))) {
                JsonObject member = backend.member(request.getInt("circleid", 0), user.get("id").getAsInt());
                status = member != null && member.get("userstate").getAsInt() == CircleRoutes.MEMBER ? 1 : 0;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("userstatus", status);
        return Backend.ok(result);
    }

    /** The places within 30 km of lat/lon, nearest first, with the nearest one's province and city. */
    private Backend.Reply nearPlaces(Backend.Request request) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(request.get("lat"));
            lon = Double.parseDouble(request.get("lon"));
        } catch (NumberFormatException e) {
            return Backend.error(2020008, "坐标错误");
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement p : backend.array("places")) {
            if (distanceKm(lat, lon, p.getAsJsonObject()) <= 30) {
                near.add(p.getAsJsonObject());
            }
        }
        near.sort((a, b) -> Double.compare(distanceKm(lat, lon, a), distanceKm(lat, lon, b)));
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lon);
        JsonObject address = new JsonObject();
        address.addProperty("province", near.isEmpty() ? "" : near.get(0).get("province").getAsString());
        address.addProperty("city", near.isEmpty() ? "" : near.get(0).get("city").getAsString());
        JsonArray pois = new JsonArray();
        for (JsonObject place : near) {
            JsonObject poi = new JsonObject();
            poi.add("name", place.get("name"));
            poi.add("addr", place.get("addr"));
            poi.add("uid", place.get("uid"));
            JsonObject point = new JsonObject();
            point.add("x", place.get("lng"));
            point.add("y", place.get("lat"));
            poi.add("point", point);
            pois.add(poi);
        }
        JsonObject result = new JsonObject();
        result.add("location", location);
        result.add("addressComponent", address);
        result.add("pois", pois);
        return Backend.ok(result);
    }

    private static double distanceKm(double lat, double lon, JsonObject place) {
        double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
        double dLon = Math.toRadians(place.get("lng").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
        return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The places whose name holds the query. */
    private Backend.Reply placesByName(Backend.Request request) {
        JsonArray result = new JsonArray();
        String query = request.get("query").trim();
        for (JsonElement p : backend.array("places")) {
            JsonObject place = p.getAsJsonObject();
            if (!query.isEmpty() && place.get("name").getAsString().contains(query)) {
                JsonObject row = new JsonObject();
                row.add("name", place.get("name"));
                JsonObject location = new JsonObject();
                location.add("lat", place.get("lat"));
                location.add("lng", place.get("lng"));
                row.add("location", location);
                row.add("city", place.get("city"));
                row.add("district", place.get("district"));
                row.add("business", place.get("business"));
                row.add("uid", place.get("uid"));
                result.add(row);
            }
        }
        return Backend.ok(result);
    }

    /** Keeps the multipart part "upimg" in a file of the backend's and answers its address. */
    Backend.Reply upload(Backend.Request request) {
        return upload(request, "upimg", file -> "file://" + file.getAbsolutePath());
    }

    /**
     * Keeps the named multipart part in a file of the backend's and answers the address that
     * the function makes of the file.
     */
    Backend.Reply upload(Backend.Request request, String partName, java.util.function.Function<File, String> address) {
        byte[] picture = part(request, partName);
        if (picture == null || picture.length == 0) {
            return Backend.error(2020007, "没有图片");
        }
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "carfriend-backend-uploads");
            dir.mkdirs();
            File file = File.createTempFile("upimg", ".jpg", dir);
            Files.write(file.toPath(), picture);
            JsonObject upload = new JsonObject();
            upload.addProperty("imgUrl", address.apply(file));
            if (!backend.state.has("uploads")) {
                backend.state.add("uploads", new JsonArray());
            }
            backend.array("uploads").add(upload);
            return Backend.ok(upload);
        } catch (IOException e) {
            return Backend.error(500, "上传失败");
        }
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] part(Backend.Request request, String name) {
        if (request.type == null || !request.type.startsWith("multipart/form-data")) {
            return null;
        }
        String boundary = "--" + request.type.substring(request.type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char per byte, so string positions are byte positions.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int next = body.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            int headersEnd = body.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next && body.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4;
                int to = next - 2;
                byte[] out = new byte[Math.max(0, to - from)];
                System.arraycopy(request.body, from, out, 0, out.length);
                return out;
            }
            start = next;
        }
        return null;
    }
}
