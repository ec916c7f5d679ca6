// Backend stand-in: subscription accounts. state.subscriptionAccounts holds the accounts {accountid,
// name, coverimg, sourceeventid, menulist}; state.subscriptions whether a user subscribes to one
// {accountid, userid, subscribe 1/0, lastpull: the id of the last push handed out};
// state.subscriptionMessages the accounts' pushes {id, accountid, type, publishtime, blist}.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SubscriptionRoutes {
    private final Backend backend;

    SubscriptionRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/getsubpushmsg", this::pushes);
        backend.route("/circle_v9.2.0/circle/getsubmsg", this::account);
        backend.route("/c1/s1/api/cancelMemberAccount", this::cancel);
    }

    private JsonObject account(int accountId) {
        for (JsonElement a : backend.array("subscriptionAccounts")) {
            if (a.getAsJsonObject().get("accountid").getAsInt() == accountId) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject subscription(int accountId, int userId) {
        for (JsonElement s : backend.array("subscriptions")) {
            JsonObject subscription = s.getAsJsonObject();
            if (subscription.get("accountid").getAsInt() == accountId && subscription.get("userid").getAsInt() == userId) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * The pushes the user has not been handed yet, oldest first, and the account's menu; the
     * client keeps the pushes in its local chat. 6000103 when the user does not subscribe.
     */
    private Backend.Reply pushes(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject account = account(request.getInt("aid", 0));
        if (account == null) {
            return Backend.error(6000101, "订阅号不存在");
        }
        int accountId = account.get("accountid").getAsInt();
        JsonObject subscription = subscription(accountId, user.get("id").getAsInt());
        if (subscription == null || subscription.get("subscribe").getAsInt() != 1) {
            return Backend.error(6000103, "您已退订该订阅号");
        }
        int lastPull = subscription.get("lastpull").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement m : backend.array("subscriptionMessages")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("accountid").getAsInt() == accountId && message.get("id").getAsInt() > lastPull) {
                list.add(message);
                subscription.addProperty("lastpull", Math.max(subscription.get("lastpull").getAsInt(), message.get("id").getAsInt()));
            }
        }
        JsonObject result = new JsonObject();
        result.add("sourceeventid", account.get("sourceeventid"));
        result.add("list", list);
        result.add("menulist", account.get("menulist"));
        return Backend.ok(result);
    }

    /** The account's cover picture. */
    private Backend.Reply account(Backend.Request request) {
        JsonObject account = account(request.getInt("aid", 0));
        if (account == null) {
            return Backend.error(6000101, "订阅号不存在");
        }
        JsonObject result = new JsonObject();
        result.add("name", account.get("name"));
        result.add("coverimg", account.get("coverimg"));
        return Backend.ok(result);
    }

    /** The user stops subscribing to the account. */
    private Backend.Reply cancel(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2010002, "请先登录");
        }
        JsonObject subscription = subscription(request.getInt("accountId", 0), user.get("id").getAsInt());
        if (subscription != null) {
            subscription.addProperty("subscribe", 0);
        }
        return Backend.ok(null);
    }
}
