// Backend stand-in: the circle square (home) endpoints.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class SquareRoutes {
    private final Backend backend;

    SquareRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/circle_v9.2.0/circle/recomhead", this::recomHead);
        backend.route("/circle_v9.2.0/circle/squarelist", this::squareList);
    }

    /** The circle types, and the circles the signed-in user is a member of. */
    private Backend.Reply recomHead(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        JsonArray mine = new JsonArray();
        if (user != null) {
            int userId = user.get("id").getAsInt();
            for (JsonElement m : backend.array("members")) {
                JsonObject member = m.getAsJsonObject();
                if (member.get("userid").getAsInt() != userId || member.get("userstate").getAsInt() != CircleRoutes.MEMBER) {
                    continue;
                }
                JsonObject circle = circle(member.get("circleid").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("targetId", circle.get("id").getAsInt());
                item.addProperty("targetType", 5);
                item.addProperty("title", circle.get("name").getAsString());
                item.addProperty("role", member.get("role").getAsInt());
                mine.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("myCircleList", mine);
        result.add("circleTypeList", backend.state.get("circleTypes"));
        return Backend.ok(result);
    }

    /** One page of the square's modules; the local city module lists the circles of the request's city. */
    private Backend.Reply squareList(Backend.Request request) {
        JsonArray modules = backend.array("squareModules");
        int size = Math.max(1, request.getInt("s", 3));
        int page = Math.max(1, request.getInt("p", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(modules.size(), page * size); i++) {
            JsonObject module = modules.get(i).getAsJsonObject().deepCopy();
            if (module.get("templateid").getAsInt() == 3) {
                module.add("list", cityCircles(request.get("cityid")));
            }
            list.add(module);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pagecount", (modules.size() + size - 1) / size);
        result.add("list", list);
        return Backend.ok(result);
    }

    private JsonArray cityCircles(String cityId) {
        JsonArray items = new JsonArray();
        for (JsonElement c : backend.array("circles")) {
            JsonObject circle = c.getAsJsonObject();
            if (!cityId.equals(circle.get("cityid").getAsString())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", circle.get("name").getAsString());
            item.addProperty("description", circle.get("info").getAsString());
            item.add("coverimg", circle.get("pic"));
            item.addProperty("schema", "autohome://carfriend/carfansdetail?socialid=" + circle.get("id").getAsInt());
            items.add(item);
        }
        return items;
    }

    JsonObject circle(int id) {
        for (JsonElement c : backend.array("circles")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }
}
