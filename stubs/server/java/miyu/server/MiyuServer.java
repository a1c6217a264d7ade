/*
 * Stand-in for the app's back end (the real one, at a fixed address on another machine, cannot be had):
 * a small NanoHTTPD server answering every request of the app under /miyu_test/ (the paths and form
 * fields of zj.alading.api.Http_Url and the *Impl classes) with the JSON the app's models read, doing
 * the work in memory (Store). Run: java miyu.server.MiyuServer [port]; tests start it in-process.
 */
package miyu.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import miyu.server.Store.Comment;
import miyu.server.Store.Goods;
import miyu.server.Store.Refuse;
import miyu.server.Store.Show;
import miyu.server.Store.User;

/**
 * The HTTP side: reads the form (url-encoded or multipart), calls one handler per path and answers
 * {returnCode, returnMsg, data}; also serves images (img/NAME) and small pages (h5/NAME.jsp).
 */
public class MiyuServer extends NanoHTTPD {

    static final String PREFIX = "/miyu_test/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();

    public MiyuServer(int port) {
        super(port);
    }

    /** Port from args[0] (default 18081); runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        new MiyuServer(port).start(SOCKET_READ_TIMEOUT, false);
        System.out.println("MiyuServer: http://127.0.0.1:" + port + PREFIX);
    }

    /** The newest SMS code sent to that number, or null (the stand-in for the phone). */
    public synchronized String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (!uri.startsWith(PREFIX)) {
            return notFound();
        }
        String path = uri.substring(PREFIX.length());
        String host = session.getHeaders().get("host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getListeningPort()) + PREFIX;
        Map<String, String> files = new LinkedHashMap<String, String>();
        try {
            // NanoHTTPD reads multipart text fields in the request's charset, ASCII when none is given.
            String type = session.getHeaders().get("content-type");
            if (type != null && !type.contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            if (Method.POST.equals(session.getMethod())) {
                session.parseBody(files);
            }
            Map<String, String> p = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                p.put(e.getKey(), e.getValue().get(0));
            }
            synchronized (this) {
                if (path.startsWith("img/")) {
                    return image(path.substring(4));
                }
                if (path.startsWith("h5/")) {
                    return page(path.substring(3), p, base);
                }
                Map<String, Object> answer;
                try {
                    answer = api(path, p, files, base);
                } catch (Refuse e) {
                    answer = answer(-1, e.getMessage(), null);
                } catch (RuntimeException e) {
                    answer = answer(-1, "参数错误", null);
                }
                return answer == null ? notFound()
                        : newFixedLengthResponse(Response.Status.OK, JSON, GSON.toJson(answer));
            }
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }

    private static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    // ---- JSON helper ----

    /** An ordered JSON object from key, value, key, value, ... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> answer(int code, String msg, Object data) {
        return obj("returnCode", code, "returnMsg", msg, "data", data);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- the API ----

    /** One answer per path of Http_Url; null for an unknown path. */
    private Map<String, Object> api(String path, Map<String, String> p, Map<String, String> files, String base)
            throws IOException {
        String imgPath = base + "img/";
        switch (path) {
            case "account/sendMobileCode.do": {
                boolean known = store.byName(p.get("mobile")) != null;
                if ("reg".equals(p.get("flag")) && known) {
                    throw new Refuse("该手机号已注册");
                }
                if (!"reg".equals(p.get("flag")) && !known) {
                    throw new Refuse("该手机号未注册");
                }
                store.sendCode(p.get("flag"), p.get("mobile"));
                return answer(1, "验证码已发送", null);
            }
            case "account/regist.do": {
                if (store.byName(p.get("userName")) != null) {
                    throw new Refuse("该手机号已注册");
                }
                store.checkCode("reg", p.get("userName"), p.get("code"), true);
                User u = store.addUser(p.get("userName"), p.get("password"));
                return account(u, "注册成功", imgPath);
            }
            case "account/login.do": {
                User u = store.byName(p.get("userName"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw new Refuse("用户名或密码错误");
                }
                return account(u, "登录成功", imgPath);
            }
            case "account/checkCode.do":
                store.checkCode("forget", p.get("mobile"), p.get("code"), false);
                return answer(1, "验证成功", null);
            case "account/forgetPwd.do": {
                User u = store.byName(p.get("userName"));
                if (u == null) {
                    throw new Refuse("该手机号未注册");
                }
                store.checkCode("forget", p.get("userName"), p.get("code"), true);
                u.password = p.get("password");
                return answer(1, "密码修改成功", null);
            }
            case "my/myInfo.do": {
                User u = store.auth(p.get("token"));
                return answer(1, "获取成功", obj("userId", u.userId, "userName", u.userName,
                        "nickName", u.nickName, "personSign", u.personSign, "sex", u.sex, "birthday", u.birthday,
                        "areaId", u.areaId, "areaName", u.areaId.isEmpty() ? "" : store.areaName(u.areaId),
                        "imgPath", imgPath, "userIcon", u.userIcon, "backImg", u.backImg));
            }
            case "my/updateSingleUserInfo.do":
                return updateInfo(store.auth(p.get("token")), p.get("type"), p.get("value"));
            case "my/uploadUserIcon.do":
            case "my/uploadUserBackImg.do": {
                User u = store.auth(p.get("token"));
                if (files.get("file") == null) {
                    throw new Refuse("请选择图片");
                }
                String name = store.saveImage(files.get("file"));
                boolean icon = path.equals("my/uploadUserIcon.do");
                if (icon) {
                    u.userIcon = name;
                } else {
                    u.backImg = name;
                }
                return answer(1, "上传成功", obj("imgPath", imgPath, icon ? "userIcon" : "backImg", name));
            }
            case "my/areaList.do": {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                List<Store.Area> children = store.children(Integer.parseInt(p.get("father")));
                if (children == null) {
                    throw new Refuse("地区不存在");
                }
                for (Store.Area a : children) {
                    list.add(obj("areaId", a.areaId, "name", a.name));
                }
                return answer(1, "获取成功", list);
            }
            case "publish/publish.do": {
                User u = store.auth(p.get("token"));
                if (files.isEmpty()) {
                    throw new Refuse("请选择图片");
                }
                List<String> images = new ArrayList<String>();
                for (String tmp : files.values()) {
                    images.add(store.saveImage(tmp));
                }
                Goods g = null;
                if ("true".equals(p.get("flag"))) {
                    g = new Goods();
                    g.goodsName = p.get("goodsName");
                    g.goodsPrice = p.get("goodsPrice");
                    g.goodsUrl = p.get("goodsUrl");
                    g.goodsImg = p.get("goodsImg");
                }
                store.addShow(u, p.get("content"), images, g);
                return answer(1, "发布成功", null);
            }
            case "portal/portal.do": {
                List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
                for (Store.Ad ad : store.ads) {
                    ads.add(obj("adName", ad.adName, "createTime", ad.createTime, "adImg", ad.adImg,
                            "adLink", base + ad.adLink));
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Show s : Store.page(Store.newestFirst(store.shows), p.get("pageIndex"), p.get("pageSize"))) {
                    User u = store.users.get(s.userId);
                    int[] wh = store.size(s.images.get(0));
                    list.add(obj("showId", s.showId, "shareContent", s.content, "commentNum", s.comments.size(),
                            "upvoteNum", s.likes.size(), "nickName", u.nickName, "userIcon", u.userIcon,
                            "goodsId", s.goodsId, "width", wh[0], "height", wh[1], "imgUrl", s.images.get(0)));
                }
                return answer(1, "获取成功", obj("imgPath", imgPath, "adList", ads, "showList", list));
            }
            case "my/myShowsList.do": {
                User u = store.auth(p.get("token"));
                List<Show> mine = new ArrayList<Show>();
                for (Show s : Store.newestFirst(store.shows)) {
                    if (s.userId == u.userId) {
                        mine.add(s);
                    }
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Show s : Store.page(mine, p.get("pageIndex"), p.get("pageSize"))) {
                    list.add(obj("commentNum", s.comments.size(), "goodsId", s.goodsId, "imgList", imgList(s),
                            "imgsNum", s.images.size(), "shareContent", s.content, "showId", s.showId,
                            "stime", time(s.time).substring(0, 10), "upvoteNum", s.likes.size()));
                }
                Map<String, Object> answer = list.isEmpty() ? answer(1, "暂无信息", null)
                        : answer(1, "获取成功", obj("imgPath", imgPath, "myShowList", list));
                answer.put("sysTime", time(System.currentTimeMillis()));
                return answer;
            }
            case "portal/showDetail.do":
                return detail(store.show(p.get("showId")), p.get("token"), base);
            case "portal/delMyShowInfo.do": {
                User u = store.auth(p.get("token"));
                Show s = store.show(p.get("showId"));
                if (s.userId != u.userId) {
                    throw new Refuse("只能删除自己发布的秀");
                }
                store.shows.remove(s);
                return answer(1, "删除成功", null);
            }
            case "portal/replyComment.do": {
                User u = store.auth(p.get("token"));
                Show s = store.show(p.get("showId"));
                User parent = store.users.get(Integer.parseInt(p.get("parentId")));
                Comment c = store.addComment(s, u, parent == null ? 0 : parent.userId, p.get("cmtContent"));
                return answer(1, "评论成功", obj("cmtId", c.cmtId));
            }
            case "portal/getShowCommentList.do": {
                Show s = store.show(p.get("showId"));
                return answer(1, "获取成功", obj("imgPath", imgPath, "commentList",
                        comments(Store.page(Store.newestFirst(s.comments), p.get("pageIndex"), p.get("pageSize")))));
            }
            case "portal/delMyComment.do": {
                User u = store.auth(p.get("token"));
                Show s = store.show(p.get("showId"));
                for (Comment c : s.comments) {
                    if (String.valueOf(c.cmtId).equals(p.get("cmtId"))) {
                        if (c.fUserId != u.userId) {
                            throw new Refuse("只能删除自己的评论");
                        }
                        s.comments.remove(c);
                        return answer(1, "删除成功", null);
                    }
                }
                throw new Refuse("该评论不存在");
            }
            case "portal/toUpvote.do":
            case "portal/cancelUpvote.do": {
                User u = store.auth(p.get("token"));
                Show s = store.show(p.get("showId"));
                boolean up = path.equals("portal/toUpvote.do");
                if (up == s.likes.contains(u.userId)) {
                    throw new Refuse(up ? "您已经赞过了" : "您还没有赞过");
                }
                if (up) {
                    s.likes.add(u.userId);
                } else {
                    s.likes.remove(Integer.valueOf(u.userId));
                }
                return answer(1, up ? "点赞成功" : "已取消点赞", obj("imgPath", imgPath, "upvoteList", likers(s)));
            }
            case "portal/getShowUpvoteList.do": {
                Show s = store.show(p.get("showId"));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Integer id : Store.page(Store.newestFirst(s.likes), p.get("pageIndex"), p.get("pageSize"))) {
                    User u = store.users.get(id);
                    list.add(obj("userId", u.userId, "nickName", u.nickName, "fUserIcon", u.userIcon));
                }
                return answer(1, "获取成功", obj("imgPath", imgPath, "upvoteList", list));
            }
            default:
                return null;
        }
    }

    /** AccountModel with a new token. */
    private Map<String, Object> account(User u, String msg, String imgPath) {
        return answer(1, msg, obj("userId", u.userId, "userName", u.userName, "nickName", u.nickName,
                "password", u.password, "personSign", u.personSign, "sex", u.sex, "token", store.newToken(u),
                "imgPath", imgPath, "userIcon", u.userIcon, "backImg", u.backImg));
    }

    private Map<String, Object> updateInfo(User u, String type, String value) {
        Map<String, Object> data = obj(type, value);
        if ("nickName".equals(type)) {
            u.nickName = value;
        } else if ("personSign".equals(type)) {
            u.personSign = value;
        } else if ("sex".equals(type)) {
            u.sex = Integer.parseInt(value);
        } else if ("birthday".equals(type)) {
            u.birthday = value;
        } else if ("areaId".equals(type)) {
            data.put("areaName", store.areaName(value));
            u.areaId = value;
        } else {
            throw new Refuse("不能修改该项");
        }
        return answer(1, "修改成功", data);
    }

    /** ContentDetailModel for a show; isUpvote for the token's user (none when logged out). */
    private Map<String, Object> detail(Show s, String token, String base) {
        User me = token == null ? null : store.tokens.get(token);
        User u = store.users.get(s.userId);
        List<Map<String, Object>> goods = null;
        if (s.goods != null) {
            goods = new ArrayList<Map<String, Object>>();
            goods.add(obj("goodsName", s.goods.goodsName, "goodsPrice", s.goods.goodsPrice,
                    "goodsUrl", s.goods.goodsUrl, "goodsImg", s.goods.goodsImg));
        }
        Map<String, Object> answer = answer(1, "获取成功", obj("imgPath", base + "img/",
                "h5Url", base + "h5/show.jsp?showId=" + s.showId,
                "showInfo", obj("showId", s.showId, "userId", u.userId, "nickName", u.nickName,
                        "userIcon", u.userIcon, "shareContent", s.content, "publishTime", time(s.time)),
                "imgList", imgList(s), "goodsList", goods,
                "commentNum", s.comments.size(), "commentList", comments(Store.page(Store.newestFirst(s.comments), "1", "3")),
                "upvoteNum", s.likes.size(), "upvoteList", likers(s),
                "isUpvote", me != null && s.likes.contains(me.userId) ? 1 : 0));
        answer.put("sysTime", time(System.currentTimeMillis()));
        return answer;
    }

    private static List<Map<String, Object>> imgList(Show s) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String name : s.images) {
            list.add(obj("imgUrl", name));
        }
        return list;
    }

    /** ContentDetailModel.ObjectData.CommentList items. */
    private List<Map<String, Object>> comments(List<Comment> comments) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Comment c : comments) {
            User f = store.users.get(c.fUserId);
            User pu = store.users.get(c.pUserId);
            list.add(obj("cmtId", c.cmtId, "fUserId", f.userId, "fNickName", f.nickName, "fUserIcon", f.userIcon,
                    "pUserId", c.pUserId, "pNickName", pu == null ? "" : pu.nickName,
                    "cmtContent", c.cmtContent, "cmtTime", time(c.time)));
        }
        return list;
    }

    /** ContentDetailModel.ObjectData.UpvoteList items, newest first. */
    private List<Map<String, Object>> likers(Show s) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Integer id : Store.newestFirst(s.likes)) {
            User u = store.users.get(id);
            list.add(obj("fUserId", u.userId, "fUserIcon", u.userIcon, "nickName", u.nickName));
        }
        return list;
    }

    // ---- files ----

    private Response image(String name) throws IOException {
        byte[] bytes = store.image(name);
        if (bytes == null) {
            return notFound();
        }
        return newFixedLengthResponse(Response.Status.OK, Store.isPng(bytes) ? "image/png" : "image/jpeg",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    /** h5/show.jsp?showId=N (the shared post) or a fixed page from data/h5/NAME.html. */
    private Response page(String name, Map<String, String> p, String base) throws IOException {
        String html;
        if (name.equals("show.jsp")) {
            Show s;
            try {
                s = store.show(p.get("showId"));
            } catch (Refuse e) {
                return notFound();
            }
            html = "<html><head><meta charset=\"utf-8\"><title>秀</title></head><body><h3>"
                    + escape(store.users.get(s.userId).nickName) + "</h3><p>" + escape(s.content)
                    + "</p><img src=\"" + base + "img/" + s.images.get(0) + "\" width=\"100%\"></body></html>";
        } else {
            java.io.File f = new java.io.File(new java.io.File(store.dir, "h5"), name.replace(".jsp", ".html"));
            if (!name.matches("[\\w.-]+\\.jsp") || !f.isFile()) {
                return notFound();
            }
            html = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
        }
        return newFixedLengthResponse(Response.Status.OK, HTML, html);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
