// Backend stand-in: fast-chat rooms (join, quit, series list with recent talk, cover), the room
// blacklist, points for speaking, and the chat page's top cards and tabs. A room's members are in
// its "members" list and in the room's group on the chat server stand-in. A new-car card (cardtype
// 7, objid the series) is voted for with the choices of state.newCarIntentions; the votes are kept
// in state.newCarVotes {userid, seriesid, voteid} and counted into the card's votelist.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.server.ChatServer;

import java.util.ArrayList;
import java.util.List;

class RoomRoutes {
    private final Backend backend;

    RoomRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/c1/s1/api/join", this::join);
        backend.route("/c1/s1/api/QuitRoom", this::quit);
        backend.route("/circle_v9.2.0/circle/chatroomserieslist", this::series);
        backend.route("/circle_v9.2.0/circle/chatinfo", this::info);
        backend.route("/c1/s1/api/setBlackList", this::setBlackList);
        backend.route("/c1/s1/api/cancelBlackList", this::cancelBlackList);
        backend.route("/circle_v9.2.0/circle/chatblacklist", this::blackList);
        backend.route("/circle_v9.2.0/circle/chatexpiredblacklist", r -> Backend.ok(backend.array("blacklistOptions")));
        backend.route("/c1/s1/api/addWltScoreForSpeak", this::scoreForSpeak);
        backend.route("/circle_v9.2.0/circle/chattopcard", this::topCards);
        backend.route("/circle_v9.2.0/circle/toptab", this::topTabs);
        backend.route("/circle_v9.2.0/circle/intentionlist", r -> Backend.ok(backend.state.get("newCarIntentions")));
        backend.route("/c1/s1/api/addNewCarsVote", this::vote);
    }

    /** The room of a series or area (a merged room holds several series), or null. */
    private JsonObject room(String targetId, String targetType) {
        for (JsonElement r : backend.array("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (!room.get("targettype").getAsString().equals(targetType)) {
                continue;
            }
            if (room.get("targetid").getAsString().equals(targetId)) {
                return room;
            }
            for (JsonElement s : room.getAsJsonArray("series")) {
                if (s.getAsJsonObject().get("targetid").getAsString().equals(targetId)) {
                    return room;
                }
            }
        }
        return null;
    }

    private static JsonObject roomMember(JsonObject room, String userId) {
        for (JsonElement m : room.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userid").getAsString().equals(userId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Puts the user in the room (a guest only looks) and answers the room. A series room asked for
     * with the user's city is answered with that city's room of the series, where there is one.
     */
    private Backend.Reply join(Backend.Request request) {
        JsonObject room = room(request.get("targetId"), request.get("targetType"));
        String cityId = request.get("cityId");
        if ("1".equals(request.get("targetType")) && !cityId.isEmpty()) {
            JsonObject local = room(request.get("targetId"), "8");
            if (local != null && local.get("cityid").getAsString().equals(cityId)) {
                room = local;
            }
        }
        if (room == null) {
            return Backend.error(2040502, "该聊天室已解散");
        }
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(125, "请登录后参与聊天");
        }
        String userId = user.get("id").getAsString();
        JsonObject member = roomMember(room, userId);
        int isNewMember = 0;
        if (member == null) {
            isNewMember = 1;
            member = new JsonObject();
            member.addProperty("userid", user.get("id").getAsInt());
            member.addProperty("role", 0);
            member.addProperty("jointime", Backend.time(System.currentTimeMillis()));
            room.getAsJsonArray("members").add(member);
        }
        ChatServer.get().joinGroup(room.get("ryroomid").getAsString(), userId);
        JsonObject result = new JsonObject();
        result.add("ryRoomId", room.get("ryroomid"));
        result.add("roomId", room.get("roomid"));
        result.add("chatId", room.get("chatid"));
        result.add("title", room.get("title"));
        result.add("role", member.get("role"));
        result.addProperty("isNewMember", isNewMember);
        result.addProperty("targetId", room.get("targetid").getAsString());
        result.addProperty("targetType", room.get("targettype").getAsString());
        return Backend.ok(result);
    }

    private Backend.Reply quit(Backend.Request request) {
        JsonObject room = backend.room("roomid", request.get("roomId"));
        JsonObject user = backend.userByToken(request);
        if (room == null || user == null) {
            return Backend.error(2040502, "该聊天室已解散");
        }
        JsonObject member = roomMember(room, user.get("id").getAsString());
        if (member != null) {
            room.getAsJsonArray("members").remove(member);
            ChatServer.get().quitGroup(room.get("ryroomid").getAsString(), user.get("id").getAsString());
        }
        return Backend.ok(new JsonObject());
    }

    /** The room's series and its latest talk, which a guest sees before joining. */
    private Backend.Reply series(Backend.Request request) {
        JsonObject room = room(request.get("tid"), request.get("tp"));
        JsonObject result = new JsonObject();
        JsonArray speaks = new JsonArray();
        if (room == null) {
            result.addProperty("ismerge", 0);
            result.addProperty("seriestype", 0);
            result.add("speaklist", speaks);
            return Backend.ok(result);
        }
        result.add("ismerge", room.get("ismerge"));
        result.add("seriestype", room.get("seriestype"));
        result.add("brandid", room.get("brandid"));
        result.add("list", room.get("series"));
        JsonArray members = room.getAsJsonArray("members");
        ChatServer.Store store = members.size() == 0 ? null : ChatServer.get().existing(
                members.get(0).getAsJsonObject().get("userid").getAsString(),
                Conversation.ConversationType.GROUP, room.get("ryroomid").getAsString());
        if (store != null) {
            for (Message message : store.messages) {
                if (!(message.getContent() instanceof TextMessage)) {
                    continue;
                }
                JsonObject sender = backend.user(Integer.parseInt(message.getSenderUserId()));
                JsonObject speak = new JsonObject();
                speak.addProperty("memberid", message.getSenderUserId());
                speak.add("membername", sender.get("name"));
                speak.add("headimage", sender.get("avatar"));
                speak.addProperty("speakcontent", ((TextMessage) message.getContent()).getContent());
                speak.addProperty("speaktime", Backend.time(message.getSentTime()));
                speaks.add(speak);
            }
        }
        result.add("speaklist", speaks);
        return Backend.ok(result);
    }

    private Backend.Reply info(Backend.Request request) {
        JsonObject room = backend.room("ryroomid", request.get("rid"));
        if (room == null) {
            return Backend.error(2040502, "该聊天室已解散");
        }
        JsonObject result = new JsonObject();
        result.add("coverimg", room.get("coverimg"));
        return Backend.ok(result);
    }

    /** A room manager bans a member from talking for the chosen time. */
    private Backend.Reply setBlackList(Backend.Request request) {
        JsonObject room = backend.room("chatid", request.get("chatId"));
        JsonObject user = backend.userByToken(request);
        JsonObject own = room == null || user == null ? null : roomMember(room, user.get("id").getAsString());
        if (own == null || own.get("role").getAsInt() != 1) {
            return Backend.error(2020003, "您没有权限");
        }
        JsonObject option = null;
        for (JsonElement o : backend.array("blacklistOptions")) {
            if (o.getAsJsonObject().get("enumid").getAsString().equals(request.get("enumId"))) {
                option = o.getAsJsonObject();
            }
        }
        if (option == null) {
            return Backend.error(2020002, "请选择禁言时长");
        }
        long days = option.get("days").getAsLong();
        JsonObject ban = new JsonObject();
        ban.add("tid", room.get("ryroomid"));
        ban.addProperty("chatid", request.get("chatId"));
        ban.addProperty("userid", request.get("memberId"));
        ban.addProperty("endtime", days == 0 ? "" : Backend.time(System.currentTimeMillis() + days * 24 * 3600 * 1000));
        // A member banned again keeps only the new ban.
        JsonObject old = ban(request.get("chatId"), request.get("memberId"));
        if (old != null) {
            backend.array("bans").remove(old);
        }
        backend.array("bans").add(ban);
        return new Backend.Reply(0, "", new JsonObject());
    }

    private JsonObject ban(String chatId, String userId) {
        for (JsonElement b : backend.array("bans")) {
            JsonObject ban = b.getAsJsonObject();
            if (ban.has("chatid") && ban.get("chatid").getAsString().equals(chatId) && ban.get("userid").getAsString().equals(userId)) {
                return ban;
            }
        }
        return null;
    }

    /** A room manager lifts the bans of the members in strMemberIds (comma list). */
    private Backend.Reply cancelBlackList(Backend.Request request) {
        JsonObject room = backend.room("chatid", request.get("chatId"));
        JsonObject user = backend.userByToken(request);
        JsonObject own = room == null || user == null ? null : roomMember(room, user.get("id").getAsString());
        if (own == null || own.get("role").getAsInt() != 1) {
            return Backend.error(2020003, "您没有权限");
        }
        for (String memberId : request.get("strMemberIds").split(",")) {
            JsonObject ban = ban(request.get("chatId"), memberId.trim());
            if (ban != null) {
                backend.array("bans").remove(ban);
            }
        }
        return Backend.ok(new JsonObject());
    }

    /** Page p (from 1) of s bans of the room whose chat id is chid, oldest first, with the members' names. */
    private Backend.Reply blackList(Backend.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement b : backend.array("bans")) {
            JsonObject ban = b.getAsJsonObject();
            if (ban.has("chatid") && ban.get("chatid").getAsString().equals(request.get("chid"))) {
                rows.add(ban);
            }
        }
        return Backend.ok(Backend.page(rows, request, ban -> {
            JsonObject member = backend.user(ban.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("memberid", ban.get("userid"));
            row.add("membername", member == null ? null : member.get("name"));
            row.add("headimage", member == null ? null : member.get("avatar"));
            row.add("endtime", ban.get("endtime"));
            row.add("chatid", ban.get("chatid"));
            return row;
        }));
    }

    /** The daily points for speaking: once a day per user. */
    private Backend.Reply scoreForSpeak(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        JsonPrimitive key = new JsonPrimitive(user.get("id").getAsString() + "_" + Backend.time(System.currentTimeMillis()).substring(0, 10));
        if (backend.array("speakScores").contains(key)) {
            return Backend.error(4000107, "今日已获得发言积分");
        }
        backend.array("speakScores").add(key);
        return new Backend.Reply(0, "发言成功，获得5积分", new JsonObject());
    }

    private Backend.Reply topCards(Backend.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement c : backend.array("topCards")) {
            JsonObject card = c.getAsJsonObject();
            if (card.get("tid").getAsString().equals(request.get("tid")) && card.get("ttype").getAsString().equals(request.get("ttype"))) {
                list.add(card.get("cardtype").getAsInt() == 7 ? counted(card.deepCopy(), request.get("userid")) : card);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return Backend.ok(result);
    }

    /** The new-car card with the user's vote and the count and share of each choice. */
    private JsonObject counted(JsonObject card, String userId) {
        int seriesId = card.get("objid").getAsInt();
        List<JsonObject> votes = new ArrayList<>();
        for (JsonElement v : backend.array("newCarVotes")) {
            if (v.getAsJsonObject().get("seriesid").getAsInt() == seriesId) {
                votes.add(v.getAsJsonObject());
                if (v.getAsJsonObject().get("userid").getAsString().equals(userId)) {
                    card.addProperty("hasvote", 1);
                }
            }
        }
        JsonArray voteList = new JsonArray();
        for (JsonElement c : backend.state.getAsJsonObject("newCarIntentions").getAsJsonArray("list")) {
            JsonObject choice = c.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonObject v : votes) {
                count += v.get("voteid").equals(choice.get("voteid")) ? 1 : 0;
            }
            choice.addProperty("votecount", String.valueOf(count));
            choice.addProperty("voteratio", String.valueOf(votes.isEmpty() ? 0 : count / (double) votes.size()));
            voteList.add(choice);
        }
        card.add("votelist", voteList);
        return card;
    }

    /** The signed-in user's choices for a new car (comma-separated vote ids). */
    private Backend.Reply vote(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        if (request.get("voteIds").isEmpty()) {
            return Backend.error(2020002, "请选择购车意向");
        }
        for (String voteId : request.get("voteIds").split(",")) {
            JsonObject vote = new JsonObject();
            vote.add("userid", user.get("id"));
            vote.addProperty("seriesid", request.getInt("seriesId", 0));
            vote.addProperty("voteid", Integer.parseInt(voteId));
            backend.array("newCarVotes").add(vote);
        }
        return Backend.ok(new JsonObject());
    }

    private Backend.Reply topTabs(Backend.Request request) {
        JsonObject room = room(request.get("tid"), request.get("t"));
        JsonObject result = new JsonObject();
        result.add("list", room == null ? new JsonArray() : room.get("tabs"));
        return Backend.ok(result);
    }
}
