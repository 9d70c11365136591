// Stand-in REST server: the app server's data (in memory) and its rules for every endpoint under /api/v1.
// Answers are {"code": int, "details": ...}; a non-zero code carries a string details; 4000 = not (or no longer)
// a member of that team. A missing or unknown token where a login is needed throws Unauthorized (HTTP 401).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Keeps the server's state in maps keyed by id; at construction the seed's playgrounds are copied,
 * with relative cover paths made absolute against host. api turns the path after /api/v1 into a
 * key such as "GET /team/{}", switches on it and passes the first numeric segment as id; handlers
 * throw Fail or Unauthorized on error, else return ok(details). next keeps one counter per kind,
 * and the ground counter starts at the seed's highest id. A team's roles map each user to 9, 8 or
 * 0, and read holds each member's last seen record id for check-update. Agreeing to an invite or
 * apply notice adds the joiner as a player and sends a plain notice back.
 */
final class Store {
    static final int CREATOR = 9, ADMIN = 8, PLAYER = 0, NOT_MEMBER = 4000;
    static final int INVITE = 0, APPLY = 1, PLAIN = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String details) {
            super(details, null, false, false);
            this.code = code;
        }
    }

    static final class Unauthorized extends RuntimeException {
        Unauthorized() {
            super("身份认证过期,请重新登录", null, false, false);
        }
    }

    static final class User {
        int id;
        String phone, password, im, create, name = "", avatar = "", born = "", city = "", mails = "", job = "",
                height = "", weight = "", selfDesc = "", speed = "", locUpdate = "";
        boolean gender = true;
        List<Integer> positions = new ArrayList<>(), liked = new ArrayList<>();
        Double lat, lng;
    }

    static final class Team {
        int id, creator, ground;
        String name, logo, city, desc, home, create;
        final LinkedHashMap<Integer, Integer> roles = new LinkedHashMap<>();
        final Map<Integer, Integer> read = new HashMap<>();
    }

    static final class Rec {
        int id, user;
        Integer team;
        String text, create;
        List<String> pictures;
    }

    static final class Notice {
        int id, receiver, type, player, team;
        String text, create;
        boolean processed;
    }

    final String host;
    final JSONObject seed;
    final Map<String, Integer> seq = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, JSONObject> grounds = new LinkedHashMap<>();
    final TreeMap<Integer, Rec> records = new TreeMap<>();
    final TreeMap<Integer, Notice> notices = new TreeMap<>();
    final List<String> feedback = new ArrayList<>();

    Store(String host, JSONObject seed) {
        this.host = host;
        this.seed = seed;
        for (Object o : seed.getJSONArray("playgrounds")) {
            JSONObject g = (JSONObject) ((JSONObject) o).clone();
            String cover = g.getString("cover");
            if (cover != null && !cover.isEmpty() && !cover.startsWith("http")) g.put("cover", "http://" + host + "/" + cover);
            g.putIfAbsent("creator", "");
            g.put("create", now());
            g.put("update", now());
            g.put("active", true);
            grounds.put(g.getIntValue("id"), g);
            seq.merge("ground", g.getIntValue("id"), Math::max);
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    static Fail fail(int code, String details) {
        return new Fail(code, details);
    }

    static void check(boolean ok, int code, String details) {
        if (!ok) throw fail(code, details);
    }

    static JSONObject ok(Object details) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("details", details);
        return o;
    }

    /** The caller, or null when no token is sent; an unknown token is a 401. */
    User caller(Req r) {
        if (r.token == null || r.token.isEmpty()) return null;
        Integer id = tokens.get(r.token);
        if (id == null || !users.containsKey(id)) throw new Unauthorized();
        return users.get(id);
    }

    User need(Req r) {
        User u = caller(r);
        if (u == null) throw new Unauthorized();
        return u;
    }

    /** Routes by method and path with numeric segments as {}; null when nothing answers that path. */
    JSONObject api(Req r) {
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(r.method).append(' ');
        for (String part : r.path.substring("/api/v1".length()).split("/")) {
            if (part.isEmpty()) continue;
            if (part.matches("\\d{1,9}")) {
                ids.add(Integer.parseInt(part));
                key.append("/{}");
            } else key.append('/').append(part);
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        switch (key.toString()) {
            case "POST /player/login": return login(r);
            case "POST /player/register": return register(r);
            case "GET /player/username-usable": return usable(r);
            case "POST /player/logout": need(r); tokens.remove(r.token); return ok("退出成功");
            case "GET /player/{}": caller(r); return ok(profile(user(id)));
            case "PUT /player/{}": return updateProfile(r, id);
            case "GET /player/player-position": caller(r); return ok(positions(null));
            case "GET /player/{}/brief": return brief(r, id);
            case "POST /player/{}/password": return password(r, id);
            case "POST /player/{}/team-invite": return invite(r, id);
            case "GET /player/check-update": return checkUpdate(r);
            case "PUT /player/{}/geo-update": return geoUpdate(r, id);
            case "GET /player/geo-nearby": return nearbyPlayers(r);
            case "GET /team/my-team": return myTeams(r);
            case "POST /team": return createTeam(r);
            case "GET /team/{}": caller(r); return ok(teamJson(team(id), true));
            case "PUT /team/{}": return updateTeam(r, id);
            case "DELETE /team/{}": return deleteTeam(r, id);
            case "GET /team/{}/members": return members(r, id);
            case "POST /team/{}/remove-player": return removePlayer(r, id);
            case "POST /team/{}/apply": return apply(r, id);
            case "GET /team/{}/is-my-team": return isMyTeam(r, id);
            case "GET /team/{}/record": return teamRecords(r, id);
            case "GET /team/my-team-simple-role": return simpleTeams(r);
            case "GET /team/city": return cities(r);
            case "GET /team/playground": return searchGrounds(r);
            case "POST /team/playground": return addGround(r);
            case "GET /team/playground/{}": caller(r); return ok(ground(id));
            case "GET /team/playground/nearby": return nearbyGrounds(r);
            case "GET /team/nearby": return nearbyTeams(r);
            case "GET /record": caller(r); return records(r, null);
            case "POST /record": return post(r);
            case "DELETE /record/{}": return deleteRecord(r, id);
            case "GET /util/up-token": need(r); return ok(Qiniu.token(this));
            case "POST /util/feedback": return feedback(r);
            case "POST /util/check-invite": return invite(r);
            case "GET /notice": return notices(r);
            case "POST /notice/{}/processed": return processNotice(r, id);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- players

    private JSONObject login(Req r) {
        User u = byPhone(r.s("username"));
        check(u != null && u.password.equals(r.s("password")), 1, "用户名或密码错误");
        return ok(session(u));
    }

    private JSONObject register(Req r) {
        String phone = r.s("username"), pw = r.s("password");
        check(!phone.isEmpty(), 1, "手机号码不能为空");
        check(!pw.isEmpty(), 1, "密码不能为空");
        check(byPhone(phone) == null, 1, "手机号码已经被注册");
        User u = new User();
        u.id = next("user");
        u.phone = phone;
        u.password = pw;
        u.create = now();
        u.im = "im-" + u.id + "-" + UUID.randomUUID().toString().substring(0, 8);
        users.put(u.id, u);
        return ok(session(u));
    }

    private JSONObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JSONObject d = new JSONObject();
        d.put("id", u.id);
        d.put("user", u.phone);
        d.put("phone", u.phone);
        d.put("token", token);
        JSONObject extra = new JSONObject();
        extra.put("public_chatting_group", seed.getString("public_chatting_group"));
        d.put("extra", extra);
        d.put("name", u.name);
        d.put("position", positions(u.positions).stream().map(o -> ((JSONObject) o).getString("name")).collect(Collectors.joining(",")));
        d.put("city", u.city);
        d.put("mails", u.mails);
        d.put("born", u.born);
        d.put("job", u.job);
        d.put("height", u.height);
        d.put("weight", u.weight);
        d.put("speed_100", u.speed);
        d.put("self_desc", u.selfDesc);
        d.put("avatar", u.avatar);
        d.put("gender", u.gender);
        d.put("im_uid", u.im);
        d.put("jm_reg", true);
        d.put("create", u.create);
        d.put("age", age(u) < 0 ? "" : "" + age(u));
        d.put("credit", 0);
        d.put("grade", 0);
        d.put("active", true);
        JSONArray teamInfo = new JSONArray(); // the user's teams, each as GET /team/{id}/ answers it
        for (Team t : teams.values()) if (t.roles.containsKey(u.id)) teamInfo.add(ok(teamJson(t, false)));
        d.put("team_info", teamInfo);
        return d;
    }

    private JSONObject usable(Req r) {
        String phone = r.s("username");
        check(!phone.isEmpty(), 1, "手机号码不能为空");
        check(byPhone(phone) == null, 1, "手机号码已经被注册");
        return ok("可以注册");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        check(u != null, 1, "球员不存在");
        return u;
    }

    static String display(User u) {
        return u.name.isEmpty() ? u.phone : u.name;
    }

    static int age(User u) {
        try {
            String[] p = u.born.split("-");
            LocalDate born = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            return java.time.Period.between(born, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Player positions from the seed: all of them (ids null) or those with the given ids. */
    JSONArray positions(List<Integer> ids) {
        JSONArray out = new JSONArray();
        for (Object o : seed.getJSONArray("positions")) {
            if (ids == null || ids.contains(((JSONObject) o).getInteger("id"))) out.add(o);
        }
        return out;
    }

    private JSONObject profile(User u) {
        JSONObject d = new JSONObject();
        d.put("id", u.id);
        d.put("user", u.id);
        d.put("name", u.name);
        d.put("avatar", u.avatar);
        d.put("gender", u.gender);
        d.put("age", age(u) < 0 ? "" : "" + age(u));
        d.put("city", u.city);
        d.put("mails", u.mails);
        d.put("born", u.born);
        d.put("job", u.job);
        d.put("height", u.height);
        d.put("weight", u.weight);
        d.put("self_desc", u.selfDesc);
        d.put("speed_100", u.speed);
        d.put("phone", u.phone);
        d.put("position", positions(u.positions));
        JSONArray liked = new JSONArray();
        for (int g : u.liked) {
            JSONObject o = new JSONObject();
            o.put("id", g);
            o.put("name", grounds.containsKey(g) ? grounds.get(g).getString("name") : "");
            liked.add(o);
        }
        d.put("liked_ground", liked);
        d.put("IM_uid", "" + u.id);
        d.put("jm_reg", true);
        d.put("active", true);
        d.put("create", u.create);
        d.put("update", u.create);
        d.put("creator", "");
        d.put("credit", 0);
        d.put("grade", 0);
        d.put("status", 0);
        return d;
    }

    private JSONObject updateProfile(Req r, int id) {
        User u = need(r);
        check(u.id == id, 1, "只能修改自己的资料");
        JSONObject j = r.json != null ? r.json : new JSONObject();
        if (j.containsKey("name")) {
            check(!j.getString("name").trim().isEmpty(), 1, "昵称不能为空");
            u.name = j.getString("name").trim();
        }
        if (j.containsKey("city")) u.city = j.getString("city");
        if (j.containsKey("mails")) u.mails = j.getString("mails");
        if (j.containsKey("born")) u.born = j.getString("born");
        if (j.containsKey("job")) u.job = j.getString("job");
        if (j.containsKey("height")) u.height = j.getString("height");
        if (j.containsKey("weight")) u.weight = j.getString("weight");
        if (j.containsKey("self_desc")) u.selfDesc = j.getString("self_desc");
        if (j.containsKey("avatar")) u.avatar = j.getString("avatar") == null ? "" : j.getString("avatar");
        if (j.containsKey("gender")) u.gender = j.getBooleanValue("gender");
        if (j.containsKey("position")) {
            List<Integer> ps = j.getJSONArray("position").toJavaList(Integer.class);
            check(positions(ps).size() == ps.size(), 1, "位置不存在");
            u.positions = ps;
        }
        if (j.containsKey("liked_ground")) {
            List<Integer> gs = j.getJSONArray("liked_ground").toJavaList(Integer.class);
            for (int g : gs) check(grounds.containsKey(g), 1, "球场不存在");
            u.liked = gs;
        }
        return ok(profile(u));
    }

    private JSONObject brief(Req r, int id) {
        caller(r);
        User u = user(id);
        JSONObject d = new JSONObject();
        d.put("nick_name", display(u));
        d.put("avatar", u.avatar);
        return ok(d);
    }

    private JSONObject password(Req r, int id) {
        User u = need(r);
        check(u.id == id, 1, "只能修改自己的密码");
        check(u.password.equals(r.s("password")), 1, "原密码错误");
        check(!r.s("password_new").isEmpty(), 1, "新密码不能为空");
        u.password = r.s("password_new");
        return ok("修改密码成功");
    }

    private JSONObject invite(Req r, int playerId) {
        User me = need(r);
        User target = user(playerId);
        check(target.id != me.id, 1, "不能邀请自己");
        Team t = team(r.i("team_id", -1));
        Integer role = t.roles.get(me.id);
        check(role != null && role >= ADMIN, 1, "只有队长或管理员可以邀请球员");
        check(!t.roles.containsKey(target.id), 1, "该球员已经是球队成员");
        notice(target.id, INVITE, display(me) + "邀请你加入球队" + t.name, me.id, t.id);
        return ok("邀请成功");
    }

    private JSONObject checkUpdate(Req r) {
        User me = need(r);
        JSONObject d = new JSONObject();
        d.put("notice", notices.values().stream().anyMatch(n -> n.receiver == me.id && !n.processed));
        JSONArray list = new JSONArray();
        for (Team t : teams.values()) {
            if (!t.roles.containsKey(me.id)) continue;
            int read = t.read.getOrDefault(me.id, 0);
            JSONObject o = new JSONObject();
            o.put("team_id", t.id);
            o.put("record", records.values().stream().anyMatch(x -> x.team != null && x.team == t.id && x.id > read));
            list.add(o);
        }
        d.put("teams", list);
        return ok(d);
    }

    private JSONObject geoUpdate(Req r, int id) {
        User me = need(r);
        check(me.id == id, 1, "只能更新自己的位置");
        Double lat = r.has("lat") ? r.d("lat") : r.d("latitude"), lng = r.has("lng") ? r.d("lng") : r.d("longitude");
        check(lat != null && lng != null, 1, "缺少位置信息");
        me.lat = lat;
        me.lng = lng;
        me.locUpdate = now();
        return ok("位置已更新");
    }

    /** The caller's position: lat/lng in the request, else the one stored by geo-update. */
    private double[] origin(Req r, User me) {
        Double lat = r.has("lat") ? r.d("lat") : r.d("latitude"), lng = r.has("lng") ? r.d("lng") : r.d("longitude");
        if (lat != null && lng != null) return new double[]{lat, lng};
        if (me != null && me.lat != null) return new double[]{me.lat, me.lng};
        throw fail(1, "没有位置信息");
    }

    static int distance(double[] a, double lat, double lng) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(lat);
        double dp = p2 - p1, dl = Math.toRadians(lng - a[1]);
        double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static JSONArray nearest(List<JSONObject> list) {
        list.sort(Comparator.comparingInt(o -> o.getIntValue("dis")));
        return new JSONArray(new ArrayList<>(list));
    }

    private JSONObject nearbyPlayers(Req r) {
        User me = caller(r);
        double[] at = origin(r, me);
        List<JSONObject> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.lat == null || (me != null && u.id == me.id)) continue;
            JSONObject o = new JSONObject();
            o.put("player_id", u.id);
            o.put("nickname", display(u));
            o.put("avatar", u.avatar);
            o.put("dis", distance(at, u.lat, u.lng));
            o.put("age", Math.max(age(u), 0));
            o.put("gender", u.gender);
            o.put("self_desc", u.selfDesc);
            o.put("loc_update", u.locUpdate);
            out.add(o);
        }
        return ok(nearest(out));
    }

    // ---------------------------------------------------------------- teams

    Team team(int id) {
        Team t = teams.get(id);
        check(t != null, 1, "球队不存在");
        return t;
    }

    private int member(Team t, User u) {
        Integer role = t.roles.get(u.id);
        check(role != null, NOT_MEMBER, "你已经不是该球队的成员");
        return role;
    }

    void join(Team t, int userId, int role) {
        if (!t.roles.containsKey(userId)) t.read.put(userId, records.isEmpty() ? 0 : records.lastKey());
        t.roles.put(userId, role);
    }

    private JSONObject teamJson(Team t, boolean withPlayers) {
        User creator = users.get(t.creator);
        JSONObject d = new JSONObject();
        d.put("id", t.id);
        d.put("name", t.name);
        d.put("logo", t.logo);
        d.put("city", t.city);
        d.put("self_desc", t.desc);
        d.put("home", t.home);
        JSONObject hg = new JSONObject();
        hg.put("id", t.ground);
        hg.put("name", grounds.containsKey(t.ground) ? grounds.get(t.ground).getString("name") : t.home);
        d.put("home_ground", hg);
        d.put("IM_group_id", "team-" + t.id);
        d.put("chat_room_id", "team-" + t.id);
        d.put("captain_name", display(creator));
        d.put("captain_username", creator.phone);
        d.put("creator_player_id", creator.id);
        d.put("captain_player_id", creator.id);
        d.put("create", t.create);
        int sum = 0, known = 0;
        for (int id : t.roles.keySet()) {
            int a = age(users.get(id));
            if (a >= 0) {
                sum += a;
                known++;
            }
        }
        d.put("average_age", known == 0 ? 0 : Math.round((float) sum / known));
        d.put("player_count", t.roles.size());
        d.put("credit", 0);
        d.put("win", 0);
        d.put("draw", 0);
        d.put("lose", 0);
        if (withPlayers) {
            JSONArray players = new JSONArray();
            for (int id : t.roles.keySet()) {
                User u = users.get(id);
                JSONObject p = new JSONObject();
                p.put("id", u.id);
                p.put("name", display(u));
                p.put("avatar", u.avatar);
                p.put("position", positions(u.positions).stream().map(o -> ((JSONObject) o).getString("name")).collect(Collectors.toList()));
                p.put("age", age(u) < 0 ? "" : "" + age(u));
                p.put("height", u.height);
                p.put("weight", u.weight);
                p.put("job", u.job);
                p.put("user", u.phone);
                p.put("city", u.city);
                players.add(p);
            }
            d.put("players", players);
        }
        return d;
    }

    private JSONObject myTeams(Req r) {
        User me = caller(r);
        JSONObject d = new JSONObject();
        List<Team> others = new ArrayList<>();
        if (me != null) {
            d.put("creator", new JSONArray());
            d.put("admin", new JSONArray());
            d.put("player", new JSONArray());
        }
        for (Team t : teams.values()) {
            Integer role = me == null ? null : t.roles.get(me.id);
            if (role == null) {
                others.add(t);
                continue;
            }
            JSONObject o = teamJson(t, false);
            o.put("role", role);
            d.getJSONArray(role == CREATOR ? "creator" : role == ADMIN ? "admin" : "player").add(o);
        }
        JSONArray recommend = new JSONArray();
        others.stream().sorted(Comparator.comparingInt((Team t) -> -t.roles.size()).thenComparingInt(t -> -t.id)).limit(5)
                .forEach(t -> recommend.add(withRole(teamJson(t, false))));
        d.put("recommend", recommend);
        List<JSONObject> near = new ArrayList<>();
        if (me != null && me.lat != null) {
            for (Team t : others) {
                JSONObject g = grounds.get(t.ground);
                if (g == null) continue;
                JSONObject o = withRole(teamJson(t, false));
                o.put("dis", distance(new double[]{me.lat, me.lng}, g.getDoubleValue("lat"), g.getDoubleValue("lng")));
                near.add(o);
            }
        }
        JSONArray nearby = nearest(near);
        d.put("nearby", nearby.size() > 10 ? new JSONArray(nearby.subList(0, 10)) : nearby);
        return ok(d);
    }

    private static JSONObject withRole(JSONObject o) {
        o.put("role", -1);
        return o;
    }

    /** home (a playground's name) or home_ground (its id) must name a known playground. */
    private int resolveGround(Req r) {
        if (r.i("home_ground", -1) > 0) {
            check(grounds.containsKey(r.i("home_ground", -1)), 1, "主场不存在");
            return r.i("home_ground", -1);
        }
        for (JSONObject g : grounds.values()) if (g.getString("name").equals(r.s("home"))) return g.getIntValue("id");
        throw fail(1, "主场不存在");
    }

    private JSONObject createTeam(Req r) {
        User me = need(r);
        check(!r.s("name").isEmpty(), 1, "球队名称不能为空");
        Team t = new Team();
        t.ground = resolveGround(r);
        t.id = next("team");
        t.name = r.s("name");
        t.logo = r.s("logo");
        t.city = r.s("city");
        t.desc = r.s("self_desc");
        t.home = r.s("home").isEmpty() ? grounds.get(t.ground).getString("name") : r.s("home");
        t.creator = me.id;
        t.create = now();
        teams.put(t.id, t);
        join(t, me.id, CREATOR);
        return ok(teamJson(t, true));
    }

    private JSONObject updateTeam(Req r, int id) {
        User me = need(r);
        Team t = team(id);
        check(member(t, me) >= ADMIN, 1, "只有队长或管理员可以修改球队信息");
        if (r.has("name")) {
            check(!r.s("name").isEmpty(), 1, "球队名称不能为空");
            t.name = r.s("name");
        }
        if (r.has("home_ground") || r.has("home")) {
            t.ground = resolveGround(r);
            t.home = r.s("home").isEmpty() ? grounds.get(t.ground).getString("name") : r.s("home");
        }
        if (r.has("city")) t.city = r.s("city");
        if (r.has("self_desc")) t.desc = r.s("self_desc");
        if (r.has("logo")) t.logo = r.s("logo");
        return ok(teamJson(t, true));
    }

    private JSONObject deleteTeam(Req r, int id) {
        User me = need(r);
        Team t = team(id);
        check(t.creator == me.id, 1, "只有队长可以解散球队");
        teams.remove(id);
        return ok("球队已解散");
    }

    private JSONObject members(Req r, int id) {
        User me = need(r);
        Team t = team(id);
        member(t, me);
        JSONArray list = new JSONArray();
        t.roles.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            User u = users.get(e.getKey());
            JSONObject o = new JSONObject();
            o.put("id", u.id);
            o.put("name", display(u));
            o.put("avatar", u.avatar);
            o.put("number", "");
            o.put("position", positions(u.positions).stream().map(p -> ((JSONObject) p).getString("name")).collect(Collectors.joining(",")));
            o.put("height", u.height);
            o.put("age", age(u) < 0 ? "" : "" + age(u));
            o.put("role", e.getValue());
            list.add(o);
        });
        JSONObject d = new JSONObject();
        d.put("count", list.size());
        d.put("results", list);
        return ok(d);
    }

    private JSONObject removePlayer(Req r, int id) {
        User me = need(r);
        Team t = team(id);
        int myRole = member(t, me);
        check(myRole >= ADMIN, 1, "只有队长或管理员可以踢出队员");
        int target = r.i("player_id", -1);
        check(target != me.id, 1, "不能踢出自己");
        Integer role = t.roles.get(target);
        check(role != null, 1, "该球员不在球队中");
        check(role < myRole, 1, "没有权限踢出该队员");
        t.roles.remove(target);
        t.read.remove(target);
        notice(target, PLAIN, "你已被移出球队" + t.name, me.id, t.id);
        return ok("踢出队员成功");
    }

    private JSONObject apply(Req r, int id) {
        User me = need(r);
        Team t = team(id);
        check(!t.roles.containsKey(me.id), 1, "你已经是该球队的成员");
        notice(t.creator, APPLY, display(me) + "申请加入球队" + t.name, me.id, t.id);
        return ok("申请加入成功");
    }

    private JSONObject isMyTeam(Req r, int id) {
        User me = need(r);
        Team t = teams.get(id);
        check(t != null && t.roles.containsKey(me.id), NOT_MEMBER, "你已经不是该球队的成员");
        JSONObject d = new JSONObject();
        d.put("IM_group_id", "team-" + t.id);
        return ok(d);
    }

    private JSONObject teamRecords(Req r, int id) {
        User me = need(r);
        Team t = teams.get(id);
        check(t != null && t.roles.containsKey(me.id), NOT_MEMBER, "你已经不是该球队的成员");
        t.read.put(me.id, records.isEmpty() ? 0 : records.lastKey());
        return records(r, t.id);
    }

    private JSONObject simpleTeams(Req r) {
        User me = need(r);
        List<String> roles = r.all("role");
        JSONArray list = new JSONArray();
        for (Team t : teams.values()) {
            Integer role = t.roles.get(me.id);
            if (role == null || (!roles.isEmpty() && !roles.contains("" + role))) continue;
            JSONObject o = new JSONObject();
            o.put("id", t.id);
            o.put("name", t.name);
            list.add(o);
        }
        return ok(list);
    }

    private JSONObject cities(Req r) {
        caller(r);
        JSONArray list = new JSONArray();
        for (Object c : seed.getJSONArray("cities")) {
            JSONObject o = new JSONObject();
            o.put("name", c);
            list.add(o);
        }
        return ok(list);
    }

    private JSONObject nearbyTeams(Req r) {
        double[] at = origin(r, caller(r));
        List<JSONObject> out = new ArrayList<>();
        for (Team t : teams.values()) {
            JSONObject g = grounds.get(t.ground);
            if (g == null) continue;
            JSONObject o = new JSONObject();
            o.put("id", t.id);
            o.put("name", t.name);
            o.put("logo", t.logo);
            o.put("self_desc", t.desc);
            o.put("dis", distance(at, g.getDoubleValue("lat"), g.getDoubleValue("lng")));
            out.add(o);
        }
        return ok(nearest(out));
    }

    // ---------------------------------------------------------------- playgrounds

    JSONObject ground(int id) {
        JSONObject g = grounds.get(id);
        check(g != null, 1, "球场不存在");
        return g;
    }

    private JSONObject searchGrounds(Req r) {
        caller(r);
        String kw = r.s("keyword").toLowerCase();
        List<JSONObject> hits = grounds.values().stream()
                .filter(g -> kw.isEmpty() || g.getString("name").toLowerCase().contains(kw) || g.getString("address").toLowerCase().contains(kw))
                .collect(Collectors.toList());
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", 20));
        int from = Math.min(hits.size(), (page - 1) * size);
        check(page == 1 || from < hits.size(), 1, "没有更多球场了");
        JSONObject d = new JSONObject();
        d.put("count", hits.size());
        d.put("results", new JSONArray(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size)))));
        return ok(d);
    }

    private JSONObject addGround(Req r) {
        User me = need(r);
        check(!r.s("name").isEmpty(), 1, "球场名称不能为空");
        JSONObject g = new JSONObject();
        g.put("id", next("ground"));
        g.put("name", r.s("name"));
        g.put("address", r.s("address"));
        g.put("city", r.s("city"));
        g.put("phone", r.s("phone"));
        g.put("price", r.s("price"));
        g.put("price_str", r.s("price_str"));
        g.put("desc", r.s("desc"));
        g.put("cover", r.s("cover"));
        Double lat = r.has("lat") ? r.d("lat") : r.d("latitude"), lng = r.has("lng") ? r.d("lng") : r.d("longitude");
        g.put("lat", lat == null ? 0 : lat);
        g.put("lng", lng == null ? 0 : lng);
        g.put("creator", "" + me.id);
        g.put("create", now());
        g.put("update", now());
        g.put("active", true);
        grounds.put(g.getIntValue("id"), g);
        return ok(g);
    }

    private JSONObject nearbyGrounds(Req r) {
        double[] at = origin(r, caller(r));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : grounds.values()) {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"id", "name", "address", "cover"}) o.put(k, g.get(k));
            o.put("dis", distance(at, g.getDoubleValue("lat"), g.getDoubleValue("lng")));
            out.add(o);
        }
        return ok(nearest(out));
    }

    // ---------------------------------------------------------------- records (message-board posts)

    private JSONObject recordJson(Rec x) {
        User u = users.get(x.user);
        JSONObject o = new JSONObject();
        o.put("id", "" + x.id);
        o.put("text", x.text);
        o.put("create", x.create);
        o.put("user_id", "" + u.id);
        o.put("user_name", display(u));
        o.put("user_avatar", u.avatar);
        o.put("pictures", x.pictures);
        o.put("team_id", x.team == null ? "" : "" + x.team);
        o.put("team_name", x.team != null && teams.containsKey(x.team) ? teams.get(x.team).name : "");
        return o;
    }

    private JSONObject records(Req r, Integer team) {
        List<Rec> list = records.descendingMap().values().stream()
                .filter(x -> team == null || team.equals(x.team)).collect(Collectors.toList());
        return ok(page(r, list.stream().map(this::recordJson).collect(Collectors.toList()), 10));
    }

    private static JSONObject page(Req r, List<JSONObject> all, int defSize) {
        int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", defSize));
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        JSONObject d = new JSONObject();
        d.put("count", all.size());
        d.put("results", new JSONArray(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
        return d;
    }

    private JSONObject post(Req r) {
        User me = need(r);
        JSONObject j = r.json != null ? r.json : new JSONObject();
        Rec x = new Rec();
        x.text = j.getString("text") == null ? "" : j.getString("text").trim();
        x.pictures = j.getJSONArray("pictures") == null ? new ArrayList<>() : j.getJSONArray("pictures").toJavaList(String.class);
        check(!x.text.isEmpty() || !x.pictures.isEmpty(), 1, "请添加图片或填写文本");
        String team = j.getString("team_id");
        if (team != null && !team.trim().isEmpty()) {
            Team t = team.trim().matches("\\d{1,9}") ? teams.get(Integer.parseInt(team.trim())) : null;
            check(t != null && t.roles.containsKey(me.id), NOT_MEMBER, "你已经不是该球队的成员");
            x.team = t.id;
        }
        x.id = next("record");
        x.user = me.id;
        x.create = now();
        records.put(x.id, x);
        return ok(recordJson(x));
    }

    private JSONObject deleteRecord(Req r, int id) {
        User me = need(r);
        Rec x = records.get(id);
        check(x != null, 1, "留言不存在");
        check(x.user == me.id, 1, "只能删除自己的留言");
        records.remove(id);
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- util

    private JSONObject feedback(Req r) {
        User me = caller(r);
        check(!r.s("content").isEmpty(), 1, "反馈内容不能为空");
        feedback.add((me == null ? "" : me.phone + ": ") + r.s("content"));
        return ok("感谢您的反馈");
    }

    /** The invite gate stays closed: this stand-in knows no invite code. */
    private JSONObject invite(Req r) {
        throw fail(1, "邀请码无效");
    }

    // ---------------------------------------------------------------- notices

    void notice(int receiver, int type, String text, int player, int team) {
        Notice n = new Notice();
        n.id = next("notice");
        n.receiver = receiver;
        n.type = type;
        n.text = text;
        n.player = player;
        n.team = team;
        n.create = now();
        notices.put(n.id, n);
    }

    private JSONObject notices(Req r) {
        User me = need(r);
        List<JSONObject> list = new ArrayList<>();
        for (Notice n : notices.descendingMap().values()) {
            if (n.receiver != me.id) continue;
            JSONObject o = new JSONObject();
            o.put("id", "" + n.id);
            o.put("processed", n.processed);
            o.put("text", n.text);
            o.put("receiver", n.receiver);
            o.put("type", n.type);
            o.put("create", n.create);
            JSONObject data = new JSONObject();
            data.put("player_id", n.player);
            data.put("team_id", n.team);
            o.put("data", data);
            list.add(o);
        }
        return ok(page(r, list, 20));
    }

    private JSONObject processNotice(Req r, int id) {
        User me = need(r);
        Notice n = notices.get(id);
        check(n != null && n.receiver == me.id, 1, "通知不存在");
        check(!n.processed, 1, "该通知已处理");
        if (n.type == PLAIN) {
            n.processed = true;
            return ok("已读");
        }
        check(r.has("proved"), 1, "请选择同意或拒绝");
        boolean agree = "1".equals(r.s("proved")) || "true".equalsIgnoreCase(r.s("proved"));
        n.processed = true;
        Team t = teams.get(n.team);
        check(t != null, 1, "球队已解散");
        int joiner = n.type == INVITE ? me.id : n.player;
        if (agree && !t.roles.containsKey(joiner)) join(t, joiner, PLAYER);
        String who = display(me);
        if (n.type == INVITE) {
            notice(n.player, PLAIN, who + (agree ? "接受了你的邀请,加入了球队" : "拒绝了你的邀请,没有加入球队") + t.name, me.id, t.id);
        } else {
            notice(n.player, PLAIN, (agree ? "你已加入球队" : "你加入球队的申请被拒绝:") + t.name, me.id, t.id);
        }
        return ok(agree ? "已同意" : "已拒绝");
    }

    static String json(Object o) {
        return JSON.toJSONString(o);
    }
}
