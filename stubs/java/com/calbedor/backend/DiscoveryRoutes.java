// Backend stand-in: circle discovery. The lists of circles (same series as the user, most members,
// weekly or monthly popularity, those of a forum, a keyword search), the circles the user owns, a
// circle's popularity history and the star owners, all computed from state.circles, state.members
// and state.follows; each circle row carries the asking user's role and state in it.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class DiscoveryRoutes {
    private final Backend backend;

    DiscoveryRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/mycirclelist", this::myCircles);
        backend.route("/circle_v9.2.0/circle/circlesearchlist", this::search);
        backend.route("/circle_v9.2.0/circle/gethotlistforweekormonth", this::weekOrMonth);
        backend.route("/club_v8.2.0/club/getsameseriescirclelist", this::sameSeries);
        backend.route("/club_v8.2.0/club/gethotcirclelist", this::mostMembers);
        backend.route("/club_v8.2.0/club/getrecommenduserlist", this::starOwners);
        backend.route("/club_v9.6.0/club/circleinclubnew", this::forumCircles);
        backend.route("/circle_v9.2.0/circle/getcirclescorelist", this::scores);
    }

    /** The circles in which the user is a member with one of the roles asked for (2 = owner). */
    private Backend.Reply myCircles(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        List<String> roles = Arrays.asList(request.get("rolelist").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement m : user == null ? new JsonArray() : backend.array("members")) {
            JsonObject member = m.getAsJsonObject();
            JsonObject circle = backend.circle(member.get("circleid").getAsInt());
            if (circle != null && member.get("userid").getAsInt() == user.get("id").getAsInt()
                    && member.get("userstate").getAsInt() == CircleRoutes.MEMBER
                    && roles.contains(member.get("role").getAsString())) {
                JsonObject row = new JsonObject();
                row.add("circleid", circle.get("id"));
                row.addProperty("bbsid", circle.has("bbsid") ? circle.get("bbsid").getAsInt() : 0);
                list.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Backend.ok(result);
    }

    /** Circles whose name holds the keyword. */
    private Backend.Reply search(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        String key = request.get("key").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject circle : circles()) {
            if (!key.isEmpty() && circle.get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(circleRow(circle, user));
            }
        }
        return Backend.ok(page(rows, request));
    }

    /** t 1: the week's board, t 2: the month's; the highest score first. */
    private Backend.Reply weekOrMonth(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        String score = request.getInt("t", 1) == 2 ? "hotmonth" : "hotweek";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject circle : circles()) {
            JsonObject row = circleRow(circle, user);
            row.addProperty("scoretotal", circle.has(score) ? circle.get(score).getAsInt() : 0);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("scoretotal").getAsInt()).reversed());
        return Backend.ok(page(rows, request));
    }

    /** The circles of the signed-in user's car series. */
    private Backend.Reply sameSeries(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject circle : circles()) {
            if (user != null && user.has("seriesid") && circle.has("seriesid")
                    && user.get("seriesid").getAsInt() == circle.get("seriesid").getAsInt()) {
                rows.add(circleRow(circle, user));
            }
        }
        return Backend.ok(page(rows, request));
    }

    /** The popular circles: the most members first. */
    private Backend.Reply mostMembers(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject circle : circles()) {
            rows.add(circleRow(circle, user));
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("usercount").getAsInt()).reversed());
        return Backend.ok(page(rows, request));
    }

    /**
     * The star owners, with the circles they own, their followers, and isfollow as seen by the
     * asking user: 0 none, 1 the user follows them, 2 they follow the user, 3 both.
     */
    private Backend.Reply starOwners(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        int me = user == null ? 0 : user.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement u : backend.array("users")) {
            JsonObject star = u.getAsJsonObject();
            if (!star.has("star") || star.get("star").getAsInt() != 1) {
                continue;
            }
            int id = star.get("id").getAsInt();
            int owned = 0;
            for (JsonElement m : backend.array("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("userid").getAsInt() == id && member.get("role").getAsInt() == 2
                        && member.get("userstate").getAsInt() == CircleRoutes.MEMBER) {
                    owned++;
                }
            }
            int fans = 0;
            for (JsonElement f : backend.array("follows")) {
                if (f.getAsJsonObject().get("followid").getAsInt() == id) {
                    fans++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userid", id);
            row.add("username", star.get("name"));
            row.add("userpic", star.get("avatar"));
            row.addProperty("seriesid", star.has("seriesid") ? star.get("seriesid").getAsInt() : 0);
            row.addProperty("seriesname", star.has("seriesname") ? star.get("seriesname").getAsString() : "");
            row.addProperty("circlecount", owned);
            row.addProperty("fanscount", fans);
            row.addProperty("isfollow", (UserRoutes.follows(backend, me, id) ? 1 : 0) + (UserRoutes.follows(backend, id, me) ? 2 : 0));
            rows.add(row);
        }
        return Backend.ok(page(rows, request));
    }

    /**
     * The circles of a forum (tid = its bbsid), how many users are members of them, and what was
     * last said in the forum's chat. The request names no user.
     */
    private Backend.Reply forumCircles(Backend.Request request) {
        int forum = request.getInt("tid", 0);
        List<JsonObject> rows = new ArrayList<>();
        Set<Integer> users = new LinkedHashSet<>();
        for (JsonObject circle : circles()) {
            if (!circle.has("bbsid") || circle.get("bbsid").getAsInt() != forum) {
                continue;
            }
            JsonObject row = circleRow(circle, null);
            row.add("targetid", row.get("circleid"));
            row.add("coverimg", row.get("circlepic"));
            rows.add(row);
            for (JsonObject member : backend.members(circle.get("id").getAsInt(), CircleRoutes.MEMBER)) {
                users.add(member.get("userid").getAsInt());
            }
        }
        JsonArray speaks = new JsonArray();
        for (JsonElement s : backend.array("forumSpeaks")) {
            JsonObject speak = s.getAsJsonObject();
            JsonObject speaker = backend.user(speak.get("memberid").getAsInt());
            if (speak.get("bbsid").getAsInt() != forum || speaker == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("memberid", speak.get("memberid"));
            row.addProperty("sex", speaker.has("sex") ? speaker.get("sex").getAsInt() : 0);
            row.add("membername", speaker.get("name"));
            row.add("headimage", speaker.get("avatar"));
            row.add("speakcontent", speak.get("speakcontent"));
            row.add("speaktime", speak.get("speaktime"));
            speaks.add(row);
        }
        JsonObject result = page(rows, request);
        result.addProperty("membercount", users.size());
        result.add("historyspeaklist", speaks);
        return Backend.ok(result);
    }

    /**
     * A circle's popularity: its member limit, the share of the other circles it beats on this
     * week's score, and its scores, the latest first.
     */
    private Backend.Reply scores(Backend.Request request) {
        JsonObject circle = backend.circle(request.getInt("c", 0));
        if (circle == null) {
            return Backend.error(2020005, "圈子不存在");
        }
        int week = circle.has("hotweek") ? circle.get("hotweek").getAsInt() : 0;
        int others = 0;
        int beaten = 0;
        for (JsonObject other : circles()) {
            if (other != circle) {
                others++;
                if ((other.has("hotweek") ? other.get("hotweek").getAsInt() : 0) < week) {
                    beaten++;
                }
            }
        }
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement s : backend.array("circleScores")) {
            if (s.getAsJsonObject().get("circleid").getAsInt() == circle.get("id").getAsInt()) {
                points.add(s.getAsJsonObject());
            }
        }
        points.sort(Comparator.comparing((JsonObject p) -> p.get("scoretime").getAsString()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject point : points) {
            JsonObject row = new JsonObject();
            row.add("score", point.get("score"));
            row.add("scoretime", point.get("scoretime"));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("maxusernum", circle.has("maxusercount") ? circle.get("maxusercount").getAsInt() : 0);
        result.addProperty("rankpercent", (others == 0 ? 0 : beaten * 100 / others) + "%");
        result.add("list", list);
        return Backend.ok(result);
    }

    private List<JsonObject> circles() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : backend.array("circles")) {
            out.add(c.getAsJsonObject());
        }
        return out;
    }

    /** A circle as the lists show it, with the user's role, state and inviter in it (none: -1). */
    private JsonObject circleRow(JsonObject circle, JsonObject user) {
        int id = circle.get("id").getAsInt();
        JsonObject row = new JsonObject();
        row.addProperty("circleid", id);
        row.add("circlename", circle.get("name"));
        row.addProperty("circlestate", 100);
        row.add("explain", circle.get("info"));
        row.add("circlepic", circle.get("pic"));
        row.addProperty("usercount", backend.members(id, CircleRoutes.MEMBER).size());
        for (String key : new String[]{"bbsid", "provinceid", "cityid", "ownerid", "joincheck", "authentic"}) {
            if (circle.has(key)) {
                row.add(key, circle.get(key));
            }
        }
        JsonObject own = user == null ? null : backend.member(id, user.get("id").getAsInt());
        row.addProperty("userstate", own == null ? -1 : own.get("userstate").getAsInt());
        row.addProperty("role", own == null ? 0 : own.get("role").getAsInt());
        row.addProperty("inviteuserid", own != null && own.has("inviteuserid") ? own.get("inviteuserid").getAsInt() : 0);
        return row;
    }

    /** Page p (from 1) of s rows (20 if not asked), with the page and row counts. */
    private static JsonObject page(List<JsonObject> rows, Backend.Request request) {
        JsonObject result = Backend.page(rows, request, row -> row);
        result.addProperty("rowcount", rows.size());
        return result;
    }
}
