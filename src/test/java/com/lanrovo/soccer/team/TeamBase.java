package com.lanrovo.soccer.team;

import com.alibaba.fastjson.JSONObject;
import com.lanrovo.soccer.ServerTest;

import java.io.File;

/** Helpers of the team tests: teams on the server, screens, toasts, photos. */
abstract class TeamBase extends ServerTest {

    /** A team made on the server by this user (home ground: seed playground 1); its id. */
    static String team(JSONObject user, String name) {
        JSONObject r = api(user.getString("token"), "POST", "/team/", "name=" + name + "&home_ground=1&city=深圳&self_desc=" + name + "的简介");
        return r.getJSONObject("details").getString("id");
    }

    static File photo() {
        return new File("src/main/res/drawable/default_team.png").getAbsoluteFile();
    }
}
