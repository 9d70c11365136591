/*
 * Builds REST endpoint URLs for the soccer backend and sends each request through the shared
 * asynchronous client in MyApplication.client. Most public methods join DOMAIN, a path constant
 * and an optional id, then hand off to a private get, post, put or delete wrapper. Each wrapper
 * checks NetWorkUtil twice before sending. If either check fails, it shows a toast and gives the
 * caller's handler a failure at once, without calling the client. Results reach callers only
 * through the handler they pass in, and each request is tagged with its Context so cancelRequest
 * can drop them.
 */
package com.lanrovo.soccer.net;

import android.content.Context;

import com.telrolin.util.netstate.NetWorkUtil;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.application.MyApplication;
import com.lanrovo.soccer.util.CustomJsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Holds only static members and no instance state, so the endpoint fields act as process-wide
 * configuration shared by every caller.
 */
public class BaseNetInterface {
    /**
     * Read once at class initialization from the soccer.domain system property, with a built-in
     * host as fallback. Request methods prepend it at call time, so reassigning it later redirects
     * those requests. ABOUTURL was already built from the old value and does not change.
     */
    public static String DOMAIN = System.getProperty("soccer.domain", "http://203.0.113.10:8080");
    /**
     * Path-only prefix with no host. The API path constants below start with it, except ABOUTURL
     * and BAIDUCALC; for example, LOGIN becomes "/api/v1/player/login/", and request methods add
     * DOMAIN in front.
     */
    public static String PREFIX = "/api/v1";

    /**
     * Unlike the API paths, this already includes DOMAIN, so it is an absolute URL and must not be
     * prefixed again.
     */
    public static String ABOUTURL = DOMAIN + "/static/about.html";

    /**
     * Path constants hold no host and most end with a slash, so methods below append an id and
     * then "/" directly.
     */
    public static String LOGIN = PREFIX + "/player/login/";
    public static String REGISTER = PREFIX + "/player/register/";
    public static String CHATGROUP = PREFIX + "/chat/group/";
    public static String PLAYER = PREFIX + "/player/";
    public static String TEAM = PREFIX + "/team/";
    /**
     * The only API path here without a trailing slash; it is used as-is, with its input sent as
     * query params and never as an appended id.
     */
    public static String CHECK_PHONE_NUMBER = PREFIX + "/player/username-usable";
    public static String FIRSTPAGE = PREFIX + "/player/first-page/";
    public static String FOOTMARK = PREFIX + "/record/";
    public static String QINIUTOKEN = PREFIX + "/util/up-token/";
    public static String LOGOUT = PREFIX + "/player/logout/";
    public static String CITY = PREFIX + "/team/city/";
    public static String NOTICE = PREFIX + "/notice/";
    /**
     * Built from PLAYER rather than PREFIX, giving "/api/v1/player/check-update/". A static
     * initializer cannot refer by simple name to a field declared after it, so PLAYER and TEAM
     * must stay above every constant derived from them.
     */
    public static String CHECKPOINT = PLAYER + "check-update/";
    public static String FEEDBACK = PREFIX + "/util/feedback/";
    public static String INVITE = PREFIX + "/util/check-invite/";
    public static String MYTEAM = PREFIX + "/team/my-team/";
    public static String PLAYERGEONEARBY = PLAYER + "geo-nearby/";
    /**
     * Example: TEAM + "playground/nearby/" gives "/api/v1/team/playground/nearby/".
     */
    public static String NEARBYPLAYGROUND = TEAM + "playground/nearby/";
    public static String PLAYGROUND = TEAM + "playground/";
    public static String PLAYERPOSITION = PLAYER + "player-position/";
    public static String TEAMNEARBY = TEAM + "nearby/";
    public static String SIMPLEROLE = TEAM + "my-team-simple-role/";
    /**
     * Absolute URL on an outside host whose query string is already started, so it is never
     * prefixed with DOMAIN. The client adds any RequestParams passed to baiduCalc after this
     * existing query.
     */
    public static String BAIDUCALC = "http://api.map.baidu.com/geoconv/v1/?ak=YOUR_BAIDU_AK&from=3&to=5";


    /**
     * Guards a plain GET: the connectivity check runs first, then the availability check, and the
     * client is called only when both pass. On either failure nothing is sent; the toast text
     * differs by cause, but the handler gets the same failure. Public methods pass handlers that
     * are JsonHttpResponseHandler subtypes, so Java resolves their calls to the more specific JSON
     * overloads below.
     */
    private static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {

        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, responseHandler);
            } else {
                // The toast appears before the handler is notified, so the user sees the message
                // even if the failure callback does nothing.
                CustomToast.showToast(context, "当前网络不可用");
                // Builds a failure with status 404, no headers, the "network unavailable" text as
                // body bytes (getBytes uses the platform charset, UTF-8 on Android) and a
                // Throwable carrying the same text. A real server 404 uses the same code, so only
                // the body or the Throwable message tells them apart.
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            // Reached when there is no connection at all. The toast asks the user to check the
            // connection, while the failure body still carries the "network unavailable" text.
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Same guard with query parameters, which the client encodes into the URL.
     */
    private static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Variant that also passes extra request headers; headers and params go to the client
     * unchanged.
     */
    private static void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, headers, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * JSON-handler overload that every public GET without params resolves to. It logs the URL
     * before the checks, so the address is logged even when no request is sent. Public methods
     * have usually logged it already, so it appears twice.
     */
    private static void get(Context context, String url, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Used by public methods that send query parameters, such as list, search and nearby lookups.
     * Only the URL is logged, not the params.
     */
    private static void get(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    private static void get(Context context, String url, Header[] headers, RequestParams params, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.get(context, url, headers, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Form POST used by login, register and most write actions. userLogout and applyTeam pass null
     * params, and that null goes to the client unchanged.
     */
    private static void post(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.post(context, url, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Raw-entity POST used by sendFootmark for JSON bodies. The content type is passed as its own
     * argument, separate from the entity's header.
     */
    private static void post(Context context, String url, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.post(context, url, entity, contentType, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    private static void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.post(context, url, headers, entity, contentType, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    private static void post(Context context, String url, Header[] headers, RequestParams params, String contentType, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.post(context, url, headers, params, contentType, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * DELETE carries no body or params, so the URL must name the target in full. deleteTeam and
     * deleteFootMark do this by adding the id as a path segment.
     */
    private static void delete(Context context, String url, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.delete(context, url, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Form PUT used by putTeamDetail and updatePlayerGeo.
     */
    private static void put(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.put(context, url, params, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Entity PUT used by setPlayerInfo to send a JSON body.
     */
    private static void put(Context context, String url, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
        Logger.d(url);
        if (NetWorkUtil.isNetworkConnected(context)) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                MyApplication.client.put(context, url, entity, contentType, responseHandler);
            } else {
                CustomToast.showToast(context, "当前网络不可用");
                responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
            }
        } else {
            CustomToast.showToast(context, "请检查网络连接");
            responseHandler.sendFailureMessage(404, null, "当前网络不可用".getBytes(), new Throwable("当前网络不可用"));
        }
    }

    /**
     * Cancels the requests the client tracked under this Context, and the true flag also
     * interrupts ones already running. Every wrapper passes the caller's Context, so this drops
     * the requests started with that Context.
     */
    public static void cancelRequest(Context context) {
        MyApplication.client.cancelRequests(context, true);
    }

    /**
     * Cancels every tracked request regardless of Context, again interrupting running ones.
     */
    public static void cancelAllRequest() {
        MyApplication.client.cancelAllRequests(true);
    }


    /**
     * Takes a complete URL rather than a path and does not add DOMAIN, so callers must pass an
     * absolute URL.
     */
    public static void getNextPage(Context context, String url, CustomJsonHttpResponseHandler responseHandler) {
        Logger.d(url);

        get(context, url, responseHandler);
    }

    /**
     * Example: the params are posted as a form to DOMAIN + "/api/v1/player/login/".
     */
    public static void login(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + LOGIN;
        Logger.d(url);
        post(context, url, params, responseHandler);
    }

    public static void register(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler){
        String url = DOMAIN + REGISTER;
        Logger.d(url);
        post(context, url, params, responseHandler);
    }

    /**
     * POST overload of chatGroup. It logs params rather than the URL, so params must not be null:
     * params.toString() would throw NullPointerException before any network check.
     */
    public static void chatGroup(Context context, RequestParams params,CustomJsonHttpResponseHandler responseHandler){
        String url = DOMAIN + CHATGROUP;
        Logger.d(params.toString());
        post(context, url, params, responseHandler);
    }

    /**
     * Same endpoint as the POST overload but read with GET; the two differ only in whether params
     * are passed.
     */
    public static void chatGroup(Context context,CustomJsonHttpResponseHandler responseHandler){
        String url = DOMAIN + CHATGROUP;
        Logger.d(url);
        get(context, url, responseHandler);
    }


    public static void getPlayerList(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER;
        Logger.d(url);
        get(context, url, responseHandler);
    }


    public static void getTeamList(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM;
        Logger.d(url);
        get(context, url, params, responseHandler);
    }

    /**
     * Puts the id between TEAM and a trailing slash: teamID "12" gives DOMAIN +
     * "/api/v1/team/12/". There is no encoding or validation, so an empty id gives ".../team//"
     * and a null one gives ".../team/null/".
     */
    public static void getTeamDetail(Context context, String teamID, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + teamID + "/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Same URL as getTeamDetail but sent as a form PUT, so changing that path affects both.
     */
    public static void putTeamDetail(Context context, String teamID, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + teamID + "/";
        Logger.d(url);
        put(context, url, params, responseHandler);
    }

    /**
     * POSTs to the TEAM collection path, the same path getTeamList reads with GET.
     */
    public static void createTeam(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM;
        Logger.d(url);
        post(context, url, params, responseHandler);
    }

    /**
     * Uses the path without a trailing slash, and the value to check goes in params as a query
     * string.
     */
    public static void checkPhoneNumber(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + CHECK_PHONE_NUMBER;
        Logger.d(url);
        get(context, url, params, responseHandler);
    }

    public static void getFirstPageData(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + FIRSTPAGE;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Turns the JSON object into a UTF-8 string entity. The StringEntity constructor can throw
     * UnsupportedEncodingException, which is left to the caller. A null jsonObject throws
     * NullPointerException at the logging line, before any network check.
     */
    public static void sendFootmark(Context context, JSONObject jsonObject, CustomJsonHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        String url = DOMAIN + FOOTMARK;
        Logger.d(url);
        Logger.json(jsonObject.toString());
        StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
        // The content type is set on the entity and also passed to post, so both the entity header
        // and the client argument name JSON.
        entity.setContentType("application/json; charset=utf-8");
        post(context, url, entity, "application/json; charset=utf-8", responseHandler);
    }

    public static void getFootmark(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + FOOTMARK;
        Logger.d(url);
        get(context, url, params, responseHandler);
    }

    /**
     * footmarkID becomes a path segment: "5" gives ".../api/v1/record/5/". getFootmark and
     * sendFootmark use the bare collection path.
     */
    public static void deleteFootMark(Context context, String footmarkID, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + FOOTMARK + footmarkID + "/";
        Logger.d(url);
        delete(context, url, responseHandler);
    }

    public static void getQiniuToken(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + QINIUTOKEN;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Same JSON-entity steps as sendFootmark but sent as a PUT to the player's own path: playerId
     * "9" gives ".../api/v1/player/9/".
     */
    public static void setPlayerInfo(Context context, String playerId, JSONObject jsonObject, CustomJsonHttpResponseHandler responseHandler) throws UnsupportedEncodingException {
        String url = DOMAIN + PLAYER + playerId + "/";
        Logger.d(url);
        Logger.json(jsonObject.toString());
        StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
        entity.setContentType("application/json; charset=utf-8");
        put(context, url, entity, "application/json; charset=utf-8", responseHandler);
    }

    public static void getUserDetail(Context context, String userid, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + userid + "/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * The URL is nested under the team: team_id "3" gives ".../api/v1/team/3/record/", and
     * requestParams become the query string.
     */
    public static void getTeamNews(Context context, String team_id, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/record/";
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    /**
     * Sends an empty form POST; the null literal resolves to the RequestParams overload, the only
     * four-argument post.
     */
    public static void userLogout(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + LOGOUT;
        Logger.d(url);
        post(context, url, null, responseHandler);
    }

    public static void getCityList(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + CITY;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    public static void getTeamMembers(Context context, String team_id, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/members/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * The path is built from the player id, not a team id: ".../api/v1/player/<id>/team-invite/",
     * with requestParams as the form body.
     */
    public static void teamInvite(Context context, String player_id, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + player_id + "/team-invite/";
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void getNotice(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + NOTICE;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    /**
     * POSTs to the notice's "processed" sub-path, ".../api/v1/notice/<id>/processed/".
     */
    public static void readNotice(Context context, String notice_id, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + NOTICE + notice_id + "/processed/";
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void removePlayer(Context context, String team_id, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/remove-player/";
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void getUserTeams(Context context, String player_id, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + player_id + "/teams/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * POST with null params, so the request names only the team id, in its path.
     */
    public static void applyTeam(Context context, String team_id, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/apply/";
        Logger.d(url);
        post(context, url, null, responseHandler);
    }

    public static void modifyPassword(Context context, String player_id, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + player_id + "/password/";
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void checkUserBelongToTeam(Context context, String team_id, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/is-my-team/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Reads CHECKPOINT, which sits under the player path rather than directly under PREFIX.
     */
    public static void checkRedPoint(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + CHECKPOINT;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Shares its URL with getTeamDetail and putTeamDetail; only the HTTP verb makes this a delete.
     */
    public static void deleteTeam(Context context, String team_id, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAM + team_id + "/";
        Logger.d(url);
        delete(context, url, responseHandler);
    }

    public static void sendFeedback(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + FEEDBACK;
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void checkInvite(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + INVITE;
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void getPlayerBrief(Context context, String playerID, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + playerID + "/brief/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    public static void getMyTeamList(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + MYTEAM;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * Uses a form PUT to ".../player/<id>/geo-update/", unlike the JSON PUT in setPlayerInfo.
     */
    public static void updatePlayerGeo(Context context, String playerId, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYER + playerId + "/geo-update/";
        Logger.d(url);
        put(context, url, requestParams, responseHandler);
    }

    public static void getNearbyPlayer(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYERGEONEARBY;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    public static void getNearbyPlayGround(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + NEARBYPLAYGROUND;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    /**
     * Takes an int id, which string concatenation turns into digits: 7 gives
     * ".../api/v1/team/playground/7/".
     */
    public static void getPlayGroundDetail(Context context, int playgroundId, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYGROUND + playgroundId + "/";
        Logger.d(url);
        get(context, url, responseHandler);
    }

    /**
     * The only method that sends to BAIDUCALC's outside host. It adds no DOMAIN prefix, and the
     * client puts params after the URL's fixed query.
     */
    public static void baiduCalc(Context context, RequestParams params, CustomJsonHttpResponseHandler responseHandler) {
        String url = BAIDUCALC;
        Logger.d(url);
        get(context, url, params, responseHandler);
    }

    /**
     * searchPlayground reads and addPlayground writes the same PLAYGROUND collection path; GET
     * versus POST is the only difference.
     */
    public static void searchPlayground(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYGROUND;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    public static void addPlayground(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYGROUND;
        Logger.d(url);
        post(context, url, requestParams, responseHandler);
    }

    public static void getPlayerPosition(Context context, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + PLAYERPOSITION;
        Logger.d(url);
        get(context, url, responseHandler);
    }

    public static void getNearbyTeam(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler) {
        String url = DOMAIN + TEAMNEARBY;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }

    /**
     * Sends a GET to SIMPLEROLE under the team path, with requestParams as the query string.
     */
    public static void getSimpleTeam(Context context, RequestParams requestParams, CustomJsonHttpResponseHandler responseHandler){
        String url = DOMAIN + SIMPLEROLE;
        Logger.d(url);
        get(context, url, requestParams, responseHandler);
    }
}
