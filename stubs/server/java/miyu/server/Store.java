/*
 * Stand-in for the app's back end (the real one, at a fixed address on another machine, cannot be had):
 * the in-memory data of MiyuServer — users, posts with comments and likes, SMS codes, areas, ads and
 * images — seeded from the files in stubs/server/data/ (system property miyu.data overrides the folder).
 */
package miyu.server;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Everything the server knows. Not thread-safe by itself: MiyuServer calls it under its own lock.
 */
class Store {

    /** A refusal: answered as returnCode -1 with this message. */
    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    static class User {
        int userId;
        String userName;
        /** The DES text the app sends, compared as sent. */
        String password;
        String nickName;
        String personSign = "";
        int sex;
        String birthday = "";
        String areaId = "";
        String userIcon = "";
        String backImg = "";
    }

    static class Goods {
        String goodsName;
        String goodsPrice;
        String goodsUrl;
        String goodsImg;
    }

    static class Comment {
        int cmtId;
        int fUserId;
        /** 0 = top level, else the replied-to user. */
        int pUserId;
        String cmtContent;
        int minutesAgo;
        long time;
    }

    static class Show {
        int showId;
        int userId;
        String content;
        List<String> images;
        Goods goods;
        /** 0 = no product. */
        int goodsId;
        int minutesAgo;
        long time;
        /** Oldest first. */
        List<Comment> comments = new ArrayList<Comment>();
        /** Liking users' ids, oldest first. */
        List<Integer> likes = new ArrayList<Integer>();
    }

    static class Area {
        int areaId;
        String name;
        List<Area> cities;
    }

    static class Ad {
        String adName;
        String createTime;
        String adImg;
        /** Relative to the server's base URL. */
        String adLink;
    }

    /** The shape of seed.json. */
    private static class Seed {
        List<User> users;
        List<Show> shows;
    }

    private static final Gson GSON = new Gson();
    private static final int CODE_MINUTES = 10;

    final File dir;
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    /** Oldest first (ids grow with time). */
    final List<Show> shows = new ArrayList<Show>();
    final List<Area> areas;
    final List<Ad> ads;
    /** "purpose:mobile" → {code, time sent}. */
    private final Map<String, Object[]> codes = new HashMap<String, Object[]>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    /** Uploaded images by their new name. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, int[]> sizes = new HashMap<String, int[]>();
    private final Random random = new Random();
    private int nextId = 1000;

    Store() {
        dir = new File(System.getProperty("miyu.data", "stubs/server/data"));
        Seed seed = read("seed.json", Seed.class);
        areas = Arrays.asList(read("areas.json", Area[].class));
        ads = Arrays.asList(read("ads.json", Ad[].class));
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            users.put(u.userId, u);
        }
        for (Show s : seed.shows) {
            s.time = now - s.minutesAgo * 60000L;
            s.goodsId = s.goods == null ? 0 : nextId++;
            for (Comment c : s.comments) {
                c.cmtId = nextId++;
                c.time = now - c.minutesAgo * 60000L;
            }
            shows.add(s);
        }
    }

    private <T> T read(String name, Class<T> type) {
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(new File(dir, name)),
                StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + new File(dir, name).getAbsolutePath(), e);
        }
    }

    // ---- accounts ----

    User byName(String userName) {
        for (User u : users.values()) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    /** The token's user; refuses a missing or unknown token. */
    User auth(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new Refuse("请先登录");
        }
        return u;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return token;
    }

    User addUser(String userName, String password) {
        User u = new User();
        u.userId = users.size() == 0 ? 1 : Collections.max(users.keySet()) + 1;
        u.userName = userName;
        u.password = password;
        u.nickName = "用户" + userName.substring(Math.max(0, userName.length() - 4));
        users.put(u.userId, u);
        return u;
    }

    /** Makes, keeps and "texts" (logs) a new 6-digit code for that number and purpose. */
    String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, new Object[]{code, System.currentTimeMillis()});
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Refuses a code that is wrong, replaced, used up or older than CODE_MINUTES; use = used up after. */
    void checkCode(String purpose, String mobile, String code, boolean use) {
        Object[] sent = codes.get(purpose + ":" + mobile);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - (Long) sent[1] > CODE_MINUTES * 60000L) {
            throw new Refuse("验证码错误或已失效");
        }
        if (use) {
            codes.remove(purpose + ":" + mobile);
        }
    }

    String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---- areas ----

    /** Children of father (0 = provinces); null when father is unknown. */
    List<Area> children(int father) {
        if (father == 0) {
            return areas;
        }
        for (Area p : areas) {
            if (p.areaId == father) {
                return p.cities == null ? new ArrayList<Area>() : p.cities;
            }
        }
        return null;
    }

    /** "省 市" (or the province alone) for an area id; refuses an unknown id. */
    String areaName(String areaId) {
        for (Area p : areas) {
            if (String.valueOf(p.areaId).equals(areaId)) {
                return p.name;
            }
            if (p.cities != null) {
                for (Area c : p.cities) {
                    if (String.valueOf(c.areaId).equals(areaId)) {
                        return p.name + " " + c.name;
                    }
                }
            }
        }
        throw new Refuse("地区不存在");
    }

    // ---- posts ----

    Show show(String showId) {
        for (Show s : shows) {
            if (String.valueOf(s.showId).equals(showId)) {
                return s;
            }
        }
        throw new Refuse("该秀不存在或已删除");
    }

    Show addShow(User u, String content, List<String> images, Goods goods) {
        Show s = new Show();
        s.showId = shows.isEmpty() ? 1 : shows.get(shows.size() - 1).showId + 1;
        s.userId = u.userId;
        s.content = content == null ? "" : content;
        s.images = images;
        s.goods = goods;
        s.goodsId = goods == null ? 0 : nextId++;
        s.time = System.currentTimeMillis();
        shows.add(s);
        return s;
    }

    Comment addComment(Show s, User from, int pUserId, String content) {
        Comment c = new Comment();
        c.cmtId = nextId++;
        c.fUserId = from.userId;
        c.pUserId = pUserId;
        c.cmtContent = content;
        c.time = System.currentTimeMillis();
        s.comments.add(c);
        return c;
    }

    /** A copy of list, newest (last added) first. */
    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** Page pageIndex (1-based) of pageSize items (default 1 and 10); empty beyond the end. */
    static <T> List<T> page(List<T> all, String pageIndex, String pageSize) {
        int index = pageIndex == null ? 1 : Integer.parseInt(pageIndex);
        int size = pageSize == null ? 10 : Integer.parseInt(pageSize);
        int from = Math.max(0, (index - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- images ----

    /** Keeps an uploaded temp file under a new name and returns the name. */
    String saveImage(String tmpPath) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(tmpPath).toPath());
        String name = "u" + (nextId++) + (isPng(bytes) ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return name;
    }

    /** An uploaded or seed image by name, or null. */
    byte[] image(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        File f = new File(new File(dir, "img"), name);
        return name.matches("[\\w.-]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    static boolean isPng(byte[] bytes) {
        return bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
    }

    /** {width, height} of an image, or a square when it cannot be read. */
    int[] size(String name) throws IOException {
        int[] wh = sizes.get(name);
        if (wh == null) {
            byte[] bytes = image(name);
            BufferedImage img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            wh = img == null ? new int[]{400, 400} : new int[]{img.getWidth(), img.getHeight()};
            sizes.put(name, wh);
        }
        return wh;
    }
}
