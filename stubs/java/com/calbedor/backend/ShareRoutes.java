// Backend stand-in: the list of the signed-in user's chats that a card can be shared into (the
// circle group chats the user is a member of, the fast-chat rooms the user has joined, and the
// user's private chats).
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ShareRoutes {
    private final Backend backend;

    ShareRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/mergechatlist", this::mergeChatList);
    }

    private Backend.Reply mergeChatList(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        int userId = user.get("id").getAsInt();
        // A circle's group chat has the circle id as its chat id; its target type is 5.
        JsonArray list = new JsonArray();
        for (JsonElement m : backend.array("members")) {
            JsonObject member = m.getAsJsonObject();
            if (member.get("userid").getAsInt() != userId || member.get("userstate").getAsInt() != CircleRoutes.MEMBER) {
                continue;
            }
            JsonObject circle = backend.circle(member.get("circleid").getAsInt());
            if (circle == null) {
                continue;
            }
            String id = circle.get("id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("chatid", id);
            item.addProperty("chatroomid", id);
            item.addProperty("ryid", id);
            item.addProperty("targetid", circle.get("id").getAsInt());
            item.addProperty("targettype", 5);
            item.addProperty("chatroomname", circle.get("name").getAsString());
            item.addProperty("chatroompic", circle.has("pic") ? circle.get("pic").getAsString() : "");
            item.addProperty("explain", circle.has("info") ? circle.get("info").getAsString() : "");
            item.addProperty("role", member.get("role").getAsInt());
            list.add(item);
        }
        // The fast-chat rooms the user has joined.
        for (JsonElement r : backend.array("rooms")) {
            JsonObject room = r.getAsJsonObject();
            for (JsonElement m : room.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("userid").getAsInt() != userId) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("chatid", room.get("chatid").getAsString());
                item.addProperty("chatroomid", room.get("roomid").getAsString());
                item.add("ryid", room.get("ryroomid"));
                item.add("targetid", room.get("targetid"));
                item.add("targettype", room.get("targettype"));
                item.add("chatroomname", room.get("title"));
                item.add("chatroompic", room.get("coverimg"));
                item.addProperty("explain", "");
                item.add("role", member.get("role"));
                list.add(item);
            }
        }
        // Private chats are kept as "smaller id-larger id" pairs.
        JsonArray singleList = new JsonArray();
        String me = String.valueOf(userId);
        for (JsonElement p : backend.array("privateChats")) {
            String[] pair = p.getAsString().split("-");
            if (pair.length != 2 || (!pair[0].equals(me) && !pair[1].equals(me))) {
                continue;
            }
            JsonObject peer = backend.user(Integer.parseInt(pair[0].equals(me) ? pair[1] : pair[0]));
            if (peer == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("userid", peer.get("id").getAsInt());
            item.addProperty("name", peer.get("name").getAsString());
            item.add("headimg", peer.get("avatar"));
            item.addProperty("scheme", "autohome://carfriend/flashchatconversation/private?userid=" + peer.get("id").getAsInt()
                    + "&name=" + encode(peer.get("name").getAsString()));
            singleList.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.add("singlelist", singleList);
        return Backend.ok(result);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
