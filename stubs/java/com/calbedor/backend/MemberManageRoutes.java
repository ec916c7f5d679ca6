// Backend stand-in: a circle's managers and applicants. The owner makes a member a manager or
// takes the role back (role 1/0 of the member's entry in state.members); the owner and managers
// see the users waiting to join (userstate 3), whom the cyhopretion route approves or rejects.
package com.calbedor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class MemberManageRoutes {

    private final Backend backend;

    MemberManageRoutes(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/api/cyh/SetManager", this::setManager);
        backend.route("/circle_v9.2.0/circle/auditlist", this::auditList);
    }

    /** role 1 makes the member memberId a manager, role 0 makes a manager a plain member again; owner only. */
    private Backend.Reply setManager(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        if (user == null) {
            return Backend.error(2020001, "请先登录");
        }
        int circleId = request.getInt("cyhId", 0);
        JsonObject own = backend.member(circleId, user.get("id").getAsInt());
        if (own == null || own.get("userstate").getAsInt() != CircleRoutes.MEMBER || own.get("role").getAsInt() != 2) {
            return Backend.error(2020003, "只有圈主可以设置管理员");
        }
        JsonObject member = backend.member(circleId, request.getInt("memberId", 0));
        if (member == null || member.get("userstate").getAsInt() != CircleRoutes.MEMBER) {
            return Backend.error(2020003, "该用户不是圈子成员");
        }
        String role = request.get("role");
        if ("1".equals(role) && member.get("role").getAsInt() == 0) {
            int managers = 0;
            for (JsonObject m : backend.members(circleId, CircleRoutes.MEMBER)) {
                if (m.get("role").getAsInt() == 1) {
                    managers++;
                }
            }
            if (managers >= MemberRoutes.MANAGER_LIMIT) {
                return Backend.error(2020003, "管理员人数已达上限");
            }
            member.addProperty("role", 1);
            return new Backend.Reply(0, "设置成功", null);
        } else if ("0".equals(role) && member.get("role").getAsInt() == 1) {
            member.addProperty("role", 0);
            return new Backend.Reply(0, "取消成功", null);
        }
        return Backend.error(2020002, "操作无效");
    }

    /** A page of the circle's applicants after the lastid cursor, for its owner and managers. */
    private Backend.Reply auditList(Backend.Request request) {
        JsonObject user = backend.userByToken(request);
        int circleId = request.getInt("cid", 0);
        JsonObject own = user == null ? null : backend.member(circleId, user.get("id").getAsInt());
        if (own == null || own.get("userstate").getAsInt() != CircleRoutes.MEMBER || own.get("role").getAsInt() == 0) {
            return Backend.error(2020003, "没有权限");
        }
        List<JsonObject> rows = backend.members(circleId, CircleRoutes.PENDING);
        int size = Math.max(request.getInt("pagesize", 20), 1);
        int from = Math.min(Math.max(request.getInt("lastid", 0), 0), rows.size());
        int to = Math.min(from + size, rows.size());
        JsonArray list = new JsonArray();
        for (JsonObject member : rows.subList(from, to)) {
            JsonObject applicant = backend.user(member.get("userid").getAsInt());
            JsonObject row = new JsonObject();
            row.add("userid", member.get("userid"));
            row.add("headimg", applicant.get("avatar"));
            row.addProperty("authcar", applicant.has("seriesname") ? applicant.get("seriesname").getAsString() : "");
            row.add("name", applicant.get("name"));
            list.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageindex", from / size + 1);
        result.addProperty("isloadmore", to < rows.size() ? 1 : 0);
        result.addProperty("lastid", to);
        result.add("list", list);
        return Backend.ok(result);
    }
}
