/*
 * Stand-in of the app's own server (which cannot be reached here): the state it keeps and the
 * answer of every endpoint the app calls, worked out from that state and from what was sent.
 * Keys follow the app's beans and parsers (Gson field names).
 */
package com.aldetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class StubState {

    static final String MOBILE_HAS_REGISTER = "该手机号已注册";
    static final String COOKIE = "HXSESSION";
    static final JsonPrimitive NONE = new JsonPrimitive("");
    private static final String[] STATUS_DES = {"", "待确认", "已接受", "已拒绝", "已制定方案", "进行中"};
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("/home/doctor/login",
            "/home/doctor/register", "/home/doctor/registerVerify", "/home/doctor/resetPasswordVerify",
            "/home/doctor/resetPassword", "/home/doctor/logout", "/home/base/reportActive",
            "/home/base/reportUpdate", "/home/base/checkUpgrade", "/home/base/pushlist"));

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One call: form fields, the session token and its doctor (null without a session), an uploaded file. */
    static class Call {
        final Map<String, String> p = new HashMap<>();
        String token, me, fileName, setCookie;
        byte[] file;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Chat {
        String chatId, a, b;
        long ct;
        final List<JsonObject> msgs = new ArrayList<>();
        final Map<String, JsonObject> read = new HashMap<>();

        String other(String me) {
            return me.equals(a) ? b : a;
        }

        long mt() {
            return msgs.isEmpty() ? ct : lng(msgs.get(msgs.size() - 1), "ct");
        }
    }

    String base = "";
    long seq = 10000;
    final Random random = new SecureRandom();
    final Set<String> inviteCodes = new HashSet<>();
    final Map<String, JsonObject> doctors = new LinkedHashMap<>(), titles = new LinkedHashMap<>(),
            depts = new LinkedHashMap<>(), skills = new LinkedHashMap<>(), hospitals = new LinkedHashMap<>(),
            appoints = new LinkedHashMap<>(), cases = new LinkedHashMap<>(), notices = new LinkedHashMap<>();
    final List<JsonObject> friendships = new ArrayList<>(), requests = new ArrayList<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), sessions = new HashMap<>(), pushBindings = new HashMap<>();
    final Map<String, Map<String, String>> reports = new HashMap<>();
    JsonObject version = new JsonObject(), pages = new JsonObject();

    /** Publishes a release: the version checkUpgrade compares with and its package, served under /files/. */
    void release(JsonObject v) {
        version = v;
        files.put(str(v, "apk"), str(v, "apkContent").getBytes(StandardCharsets.UTF_8));
    }

    JsonElement call(String path, Call c) {
        if (!OPEN.contains(path) && c.me == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        JsonObject me = c.me == null ? null : doctors.get(c.me);
        switch (path) {
            case "/home/doctor/registerVerify":
                if (byMobile(c.s("mobile")) != null) throw new ApiError(600, MOBILE_HAS_REGISTER);
                checkInvite(c);
                return sendSms(c.s("mobile"));
            case "/home/doctor/register": {
                if (byMobile(c.s("mobile")) != null) throw new ApiError(600, MOBILE_HAS_REGISTER);
                checkInvite(c);
                checkPassword(c.s("password"));
                checkSms(c);
                JsonObject d = new JsonObject();
                d.addProperty("docId", id("d"));
                d.addProperty("mobile", c.s("mobile"));
                d.addProperty("password", c.s("password"));
                d.addProperty("auditStatus", 1);
                d.addProperty("ct", System.currentTimeMillis());
                touch(d);
                addDoctor(d);
                return startSession(c, d);
            }
            case "/home/doctor/login": {
                JsonObject d = byMobile(c.s("mobile"));
                if (d == null) throw error("该手机号未注册");
                if (!str(d, "password").equals(c.s("password"))) throw error("手机号或密码错误");
                return startSession(c, d);
            }
            case "/home/doctor/resetPasswordVerify":
                if (byMobile(c.s("mobile")) == null) throw error("该手机号未注册");
                return sendSms(c.s("mobile"));
            case "/home/doctor/resetPassword": {
                JsonObject d = byMobile(c.s("mobile"));
                if (d == null) throw error("该手机号未注册");
                checkPassword(c.s("password"));
                checkSms(c);
                d.addProperty("password", c.s("password"));
                return touch(d);
            }
            case "/home/doctor/logout":
                sessions.remove(c.token);
                c.setCookie = COOKIE + "=; Path=/; Max-Age=0";
                return NONE;
            case "/home/doctor/get":
                return doctorJson(me);
            case "/home/doctor/complete":
                if (c.s("doctorName").trim().isEmpty()) throw error("请填写姓名");
                need(hospitals, c.s("hospitalId"), "医院");
                need(depts, c.s("deptId"), "科室");
                need(titles, c.s("titleId"), "职称");
                if (!c.s("iconUrl").isEmpty()) need(files, c.s("iconUrl"), "头像");
                if (c.p.containsKey("skilledIds")) setSkills(me, c.s("skilledIds"));
                if (c.p.containsKey("achieve")) me.addProperty("achieve", c.s("achieve"));
                if (!c.s("iconUrl").isEmpty()) me.addProperty("icon", c.s("iconUrl"));
                me.addProperty("name", c.s("doctorName").trim());
                me.addProperty("hospitalId", c.s("hospitalId"));
                me.addProperty("deptId", c.s("deptId"));
                me.addProperty("titleId", c.s("titleId"));
                if (lng(me, "auditStatus") == 1) me.addProperty("auditStatus", 2);
                return touch(me);
            case "/home/doctor/updateAchieve":
                me.addProperty("achieve", c.s("achieve"));
                return touch(me);
            case "/home/doctor/getSkill":
                return list(new ArrayList<JsonElement>(depts.values()));
            case "/home/doctor/updateSkill":
                setSkills(me, c.s("skilledIds"));
                return touch(me);
            case "/home/doctor/share": {
                JsonObject o = new JsonObject(), d = doctorJson(me);
                o.addProperty("title", str(me, "name") + "医生的名片");
                o.addProperty("des", (name(hospitals, me, "hospitalId", "hospitalName") + " "
                        + name(depts, me, "deptId", "deptName") + " " + name(titles, me, "titleId", "titleName")).trim());
                o.addProperty("docIconUrl", str(d, "icon"));
                o.addProperty("shareUrl", cardUrl(c.me));
                return o;
            }
            case "/home/title/select":
                return list(new ArrayList<JsonElement>(titles.values()));
            case "/home/dept/select": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject d : depts.values()) out.add(pick(d, "deptId", "deptName"));
                return list(out);
            }
            case "/home/hospital/select": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject h : hospitals.values()) {
                    if (str(h, "hospitalName").contains(c.s("search").trim())) out.add(pick(h, "hospitalId", "hospitalName"));
                }
                return list(out);
            }
            case "/home/base/upload": {
                if (c.file == null) throw error("没有收到文件");
                String ext = c.fileName == null || c.fileName.lastIndexOf('.') < 0 ? "" : c.fileName.substring(c.fileName.lastIndexOf('.'));
                String name = id("f") + ext;
                files.put(name, c.file);
                JsonObject o = fileInfo(name);
                o.addProperty("url", fileUrl(name));
                o.addProperty("saveName", name);
                return o;
            }
            case "/home/base/reportActive":
            case "/home/base/reportUpdate":
                reports.put(path + "/" + c.s("imei") + "/" + c.s("docId"), new HashMap<>(c.p));
                return NONE;
            case "/home/base/checkUpgrade": {
                JsonObject o = pick(version, "memo", "guideMemo", "latestVersion");
                boolean newer = compareVersions(str(version, "latestVersion"), c.s("productVersion")) > 0;
                o.addProperty("existNewVersion", newer ? lng(version, "upgradeType") : 0);
                o.addProperty("updateUrl", fileUrl(str(version, "apk")));
                o.addProperty("updateSize", files.get(str(version, "apk")).length);
                return o;
            }
            case "/home/base/pushlist":
                if ("1".equals(c.s("type"))) pushBindings.put(c.s("deviceToken"), c.s("docID"));
                else pushBindings.remove(c.s("deviceToken"));
                return NONE;
            case "/home/appoint/select": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject a : appoints.values()) if (c.me.equals(str(a, "docId"))) mine.add(a);
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject a : sortBy(mine, "subTime", true)) out.add(appointJson(a));
                return page(out, c);
            }
            case "/home/appoint/detail":
                return appointJson(appoint(c));
            case "/home/appoint/handle": {
                JsonObject a = appoint(c);
                if (lng(a, "status") != 1) throw error("该预约已处理");
                String type = c.s("handleType");
                if (!type.equals("1") && !type.equals("2")) throw error("参数错误");
                a.addProperty("status", type.equals("1") ? 2 : 3);
                return NONE;
            }
            case "/home/appoint/operationGuideList":
                return list(new ArrayList<JsonElement>(sortBy(plans(appoint(c)), "dayIndex", false)));
            case "/home/appoint/afterOperationGuide": {
                JsonObject a = appoint(c), plan;
                long status = lng(a, "status");
                if (status != 2 && status != 4 && status != 5) throw error("该预约尚未接受");
                if (c.s("content").trim().isEmpty()) throw error("请填写指导内容");
                if (c.s("type").equals("2")) {
                    plan = plan(a, c.s("operationGuideId"));
                } else {
                    plan = new JsonObject();
                    plan.addProperty("operationGuideId", id("g"));
                    plan.addProperty("createTime", System.currentTimeMillis());
                    a.getAsJsonArray("plans").add(plan);
                    if (status == 2) a.addProperty("status", 4);
                }
                plan.addProperty("content", c.s("content"));
                plan.addProperty("dayIndex", c.l("dayIndex", 0));
                return NONE;
            }
            case "/home/appoint/operationGuideDel": {
                JsonObject a = appoint(c);
                a.getAsJsonArray("plans").remove(plan(a, c.s("operationGuideId")));
                return NONE;
            }
            case "/home/case_history/getRecommandCases": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject k : cases.values()) if (c.me.equals(str(k, "docId"))) mine.add(k);
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject k : sortBy(mine, "recommandTime", true)) out.add(caseJson(k));
                return page(out, c);
            }
            case "/home/case_history/getDetail": {
                JsonObject k = cases.get(c.s("caseId"));
                if (k == null || !c.me.equals(str(k, "docId"))) throw error("病历不存在");
                return caseJson(k);
            }
            case "/home/message/getMessageLists": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject n : sortBy(new ArrayList<>(notices.values()), "createTime", true)) out.add(noticeJson(n));
                return page(out, c);
            }
            case "/home/message/getSystemMsgDetail":
                return noticeJson(need(notices, c.s("msgId"), "消息"));
            case "/home/friend/getNewFriendLists": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject r : sortBy(new ArrayList<>(requests), "mt", true)) {
                    if (c.me.equals(str(r, "to"))) out.add(friendJson(str(r, "from"), r, lng(r, "status")));
                }
                return page(out, c);
            }
            case "/home/friend/getFriendLists": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject f : sortBy(new ArrayList<>(friendships), "mt", false)) {
                    String other = c.me.equals(str(f, "a")) ? str(f, "b") : c.me.equals(str(f, "b")) ? str(f, "a") : null;
                    if (other != null && lng(f, "mt") > c.l("mt", 0)) out.add(friendJson(other, f, 1L));
                }
                return page(out, c);
            }
            case "/home/friend/getFriendDetail": {
                String other = c.s("sDocId");
                need(doctors, other, "医生");
                JsonObject f = friendship(c.me, other), r = request(other, c.me);
                return f != null ? friendJson(other, f, 1L) : friendJson(other, r, r == null ? null : lng(r, "status"));
            }
            case "/home/friend/handle": {
                JsonObject r = request(c.s("sDocId"), c.me);
                if (r == null || lng(r, "status") != 0) throw error("没有待处理的好友申请");
                String type = c.s("handleType");
                if (!type.equals("1") && !type.equals("2")) throw error("参数错误");
                r.addProperty("status", type.equals("1") ? 1 : 2);
                if (type.equals("1")) {
                    JsonObject f = pick(r, "sourceDes", "note");
                    f.addProperty("a", c.me);
                    f.addProperty("b", c.s("sDocId"));
                    f.addProperty("mt", System.currentTimeMillis());
                    friendships.add(f);
                }
                return NONE;
            }
            case "/home/chat/selectChat": {
                List<JsonElement> out = new ArrayList<>();
                for (Chat ch : sortChats(c.me)) {
                    JsonObject last = ch.msgs.isEmpty() ? null : ch.msgs.get(ch.msgs.size() - 1);
                    long mt = c.l("mt", 0);
                    if (ch.mt() > mt || ch.mt() == mt && (last == null || !str(last, "msgId").equals(c.s("msgIdForMt")))) {
                        out.add(chatJson(ch, c.me));
                    }
                }
                return list(out);
            }
            case "/home/chat/getChatDoctor":
                return chatJson(chatWith(c.me, c.s("sDocId")), c.me);
            case "/home/chat/getMsg": {
                Chat ch = chat(c);
                int size = (int) c.l("pageSize", 20), at = indexOf(ch, c.s("msgId"));
                long ct = c.l("ct", 0);
                int from, to;
                if (c.s("isBefore").equals("2")) {
                    to = at;
                    for (int k = 0; at < 0 && k < ch.msgs.size(); k++) if (lng(ch.msgs.get(k), "ct") < ct) to = k + 1;
                    from = Math.max(0, to - size);
                } else {
                    from = at + 1;
                    for (int k = 0; at < 0 && k < ch.msgs.size(); k++) if (lng(ch.msgs.get(k), "ct") <= ct) from = k + 1;
                    to = Math.min(ch.msgs.size(), from + size);
                }
                List<JsonElement> out = new ArrayList<>();
                for (int k = from; k < to; k++) out.add(msgJson(ch.msgs.get(k), c.me));
                if (c.s("isUpdateRt").equals("1") && to > from) markRead(ch, c.me, ch.msgs.get(to - 1));
                return list(out);
            }
            case "/home/chat/send": {
                Chat ch = chats.get(c.s("chatId"));
                if (ch == null || !c.me.equals(ch.a) && !c.me.equals(ch.b)) ch = chatWith(c.me, c.s("sDocId"));
                long type = c.l("type", 1);
                if (c.s("body").isEmpty()) throw error("消息内容为空");
                if (type != 1) need(files, c.s("body"), "文件");
                JsonObject m = new JsonObject();
                m.addProperty("msgId", id("m"));
                m.addProperty("chatId", ch.chatId);
                m.addProperty("from", c.me);
                m.addProperty("text", c.s("body"));
                m.addProperty("msgType", type);
                if (type != 1) m.addProperty("file", c.s("body"));
                m.addProperty("duration", c.l("len", 0));
                m.addProperty("ct", Math.max(System.currentTimeMillis(), ch.mt() + 1));
                ch.msgs.add(m);
                return pick(m, "chatId", "msgId", "ct");
            }
            case "/home/chat/updateReadTime": {
                Chat ch = chat(c);
                int at = indexOf(ch, c.s("msgId"));
                JsonObject m = new JsonObject();
                m.addProperty("msgId", at < 0 ? "" : c.s("msgId"));
                m.addProperty("ct", at < 0 ? c.l("ct", 0) : lng(ch.msgs.get(at), "ct"));
                markRead(ch, c.me, m);
                return readJson(ch, c.me);
            }
            default:
                throw new ApiError(404, "接口不存在");
        }
    }

    /** A notice that opens as a web page (openType other than "1") links to its page here. */
    private JsonObject noticeJson(JsonObject n) {
        JsonObject o = n.deepCopy();
        if (!"1".equals(str(n, "openType"))) o.addProperty("url", base + "/site/notice/" + str(n, "msgId") + ".html");
        return o;
    }

    /** GET pages: help and policy from the seed, notices that open as pages, and the doctor card that share links to. */
    String page(String path) {
        if (path.equals("/site/policyDoc/help.html")) return str(pages, "help");
        if (path.equals("/site/policyDoc/policy.html")) return str(pages, "policy");
        JsonObject n = path.startsWith("/site/notice/") ? notices.get(path.substring(13).replace(".html", "")) : null;
        if (n != null) return "<html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><p>"
                + str(n, "content") + "</p></body></html>";
        JsonObject d = path.startsWith("/site/card/") ? doctors.get(path.substring(11).replace(".html", "")) : null;
        if (d == null) return null;
        JsonObject j = doctorJson(d);
        return "<html><head><meta charset=\"utf-8\"></head><body><img src=\"" + str(j, "icon") + "\"><h2>"
                + str(d, "name") + "</h2><p>" + name(hospitals, d, "hospitalId", "hospitalName") + " "
                + name(depts, d, "deptId", "deptName") + "</p><img src=\"" + str(j, "qr") + "\"></body></html>";
    }

    void addDoctor(JsonObject d) {
        doctors.put(str(d, "docId"), d);
        files.put("qr_" + str(d, "docId") + ".png", qrCode(cardUrl(str(d, "docId"))));
        if (!str(d, "icon").isEmpty()) placeholder(str(d, "icon"));
    }

    /** The doctor's card page, which share links to and the doctor's QR code encodes. */
    private String cardUrl(String docId) {
        return base + "/site/card/" + docId + ".html";
    }

    /** A QR code of the text as a PNG. */
    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void placeholder(String name) {
        if (!files.containsKey(name)) files.put(name, StubServer.PNG);
    }

    String id(String prefix) {
        return prefix + (++seq);
    }

    private ApiError error(String desc) {
        return new ApiError(500, desc);
    }

    private JsonObject need(Map<String, ?> map, String key, String what) {
        Object o = map.get(key);
        if (o == null) throw error(what + "不存在");
        return o instanceof JsonObject ? (JsonObject) o : null;
    }

    private void checkInvite(Call c) {
        if (!inviteCodes.contains(c.s("inviteCode"))) throw error("邀请码无效");
    }

    private void checkPassword(String password) {
        if (!password.matches("[A-Za-z0-9]{6,16}")) throw error("密码须为6-16位字母或数字");
    }

    private JsonElement sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw error("手机号格式不正确");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + ": " + code);
        return NONE;
    }

    private void checkSms(Call c) {
        if (c.s("smsCode").isEmpty() || !c.s("smsCode").equals(smsCodes.get(c.s("mobile")))) throw error("验证码错误");
        smsCodes.remove(c.s("mobile"));
    }

    private JsonElement startSession(Call c, JsonObject d) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, str(d, "docId"));
        c.setCookie = COOKIE + "=" + token + "; Path=/; HttpOnly";
        return pick(d, "docId");
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject d : doctors.values()) if (str(d, "mobile").equals(mobile)) return d;
        return null;
    }

    private JsonElement touch(JsonObject d) {
        d.addProperty("mt", System.currentTimeMillis());
        return NONE;
    }

    private void setSkills(JsonObject d, String ids) {
        JsonArray out = new JsonArray();
        for (String s : ids.split(",")) {
            if (!s.trim().isEmpty()) out.add(need(skills, s.trim(), "擅长").get("skillId"));
        }
        d.add("skilledIds", out);
    }

    JsonObject doctorJson(JsonObject d) {
        JsonObject o = pick(d, "docId", "name", "mobile", "achieve", "auditStatus");
        o.addProperty("mt", str(d, "mt"));
        o.addProperty("ct", str(d, "ct"));
        o.addProperty("qr", fileUrl("qr_" + str(d, "docId") + ".png"));
        if (!str(d, "icon").isEmpty()) o.addProperty("icon", fileUrl(str(d, "icon")));
        if (hospitals.containsKey(str(d, "hospitalId"))) o.add("hospital", pick(hospitals.get(str(d, "hospitalId")), "hospitalId", "hospitalName"));
        if (depts.containsKey(str(d, "deptId"))) o.add("dept", pick(depts.get(str(d, "deptId")), "deptId", "deptName"));
        if (titles.containsKey(str(d, "titleId"))) o.add("title", titles.get(str(d, "titleId")));
        JsonArray list = new JsonArray();
        if (d.has("skilledIds")) for (JsonElement e : d.getAsJsonArray("skilledIds")) list.add(skills.get(e.getAsString()));
        o.add("skilledList", list);
        return o;
    }

    private JsonObject appoint(Call c) {
        JsonObject a = appoints.get(c.s("appointmentId"));
        if (a == null || !c.me.equals(str(a, "docId"))) throw error("预约不存在");
        return a;
    }

    private List<JsonObject> plans(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("plans")) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject plan(JsonObject a, String id) {
        for (JsonObject p : plans(a)) if (str(p, "operationGuideId").equals(id)) return p;
        throw error("指导不存在");
    }

    private JsonObject appointJson(JsonObject a) {
        JsonObject o = pick(a, "appointmentId", "patientName", "operation", "sDocId", "status", "appointmentTime",
                "city", "hospital", "mark", "caseId");
        JsonObject s = doctors.get(str(a, "sDocId"));
        o.addProperty("sName", str(s, "name"));
        if (!str(s, "icon").isEmpty()) o.addProperty("sIcon", fileUrl(str(s, "icon")));
        o.addProperty("statusDes", STATUS_DES[(int) lng(a, "status")]);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.addProperty("subTime", iso.format(new Date(lng(a, "subTime"))));
        return o;
    }

    private JsonObject caseJson(JsonObject k) {
        JsonObject o = pick(k, "caseId", "name", "disease", "sDocId", "recommandTime", "birth", "sex");
        JsonObject s = doctors.get(str(k, "sDocId"));
        o.addProperty("sName", str(s, "name"));
        if (!str(s, "icon").isEmpty()) o.addProperty("sIcon", fileUrl(str(s, "icon")));
        JsonArray diagnoses = new JsonArray();
        for (JsonElement e : k.getAsJsonArray("diagnoses")) {
            JsonObject d = pick(e.getAsJsonObject(), "diagnoseDesc", "creatTime");
            JsonArray images = new JsonArray();
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("images")) images.add(fileInfo(i.getAsString()));
            d.add("imageList", images);
            diagnoses.add(d);
        }
        o.add("diagnoses", diagnoses);
        return o;
    }

    private JsonObject friendship(String a, String b) {
        for (JsonObject f : friendships) {
            if (str(f, "a").equals(a) && str(f, "b").equals(b) || str(f, "a").equals(b) && str(f, "b").equals(a)) return f;
        }
        return null;
    }

    private JsonObject request(String from, String to) {
        for (JsonObject r : requests) if (str(r, "from").equals(from) && str(r, "to").equals(to)) return r;
        return null;
    }

    private JsonObject friendJson(String docId, JsonObject rel, Long status) {
        JsonObject d = doctors.get(docId), o = rel == null ? new JsonObject() : pick(rel, "sourceDes", "note", "mt");
        o.addProperty("sDocId", docId);
        o.addProperty("sName", str(d, "name"));
        if (!str(d, "icon").isEmpty()) o.addProperty("icon", fileUrl(str(d, "icon")));
        JsonObject h = hospitals.get(str(d, "hospitalId"));
        o.addProperty("city", h == null ? "" : str(h, "city"));
        o.addProperty("hospital", name(hospitals, d, "hospitalId", "hospitalName"));
        o.addProperty("deptName", name(depts, d, "deptId", "deptName"));
        o.addProperty("title", name(titles, d, "titleId", "titleName"));
        if (status != null) o.addProperty("status", status);
        return o;
    }

    private Chat chat(Call c) {
        Chat ch = chats.get(c.s("chatId"));
        if (ch == null || !c.me.equals(ch.a) && !c.me.equals(ch.b)) throw error("会话不存在");
        return ch;
    }

    private Chat chatWith(String me, String other) {
        if (other.equals(me)) throw error("不能和自己会话");
        need(doctors, other, "医生");
        for (Chat ch : chats.values()) if (ch.other(me).equals(other) && (me.equals(ch.a) || me.equals(ch.b))) return ch;
        Chat ch = new Chat();
        ch.chatId = id("c");
        ch.a = me;
        ch.b = other;
        ch.ct = System.currentTimeMillis();
        chats.put(ch.chatId, ch);
        return ch;
    }

    private List<Chat> sortChats(String me) {
        List<Chat> out = new ArrayList<>();
        for (Chat ch : chats.values()) if (me.equals(ch.a) || me.equals(ch.b)) out.add(ch);
        Collections.sort(out, new Comparator<Chat>() {
            @Override
            public int compare(Chat x, Chat y) {
                return Long.compare(x.mt(), y.mt());
            }
        });
        return out;
    }

    private int indexOf(Chat ch, String msgId) {
        for (int k = 0; k < ch.msgs.size(); k++) if (str(ch.msgs.get(k), "msgId").equals(msgId)) return k;
        return -1;
    }

    private void markRead(Chat ch, String me, JsonObject m) {
        JsonObject r = ch.read.get(me);
        if (r == null || lng(m, "ct") >= lng(r, "rt")) {
            r = new JsonObject();
            r.addProperty("rt", lng(m, "ct"));
            r.addProperty("msgIdForRt", str(m, "msgId"));
            ch.read.put(me, r);
        }
    }

    private JsonObject readJson(Chat ch, String me) {
        JsonObject r = ch.read.get(me);
        return r == null ? new JsonObject() : r.deepCopy();
    }

    private JsonObject chatJson(Chat ch, String me) {
        JsonObject o = readJson(ch, me), d = doctors.get(ch.other(me));
        o.addProperty("chatId", ch.chatId);
        o.addProperty("mt", ch.mt());
        o.addProperty("status", 1);
        o.addProperty("sDocId", ch.other(me));
        o.addProperty("docId", me);
        o.addProperty("name", str(d, "name"));
        if (!str(d, "icon").isEmpty()) o.addProperty("icon", fileUrl(str(d, "icon")));
        if (!ch.msgs.isEmpty()) {
            JsonObject last = ch.msgs.get(ch.msgs.size() - 1);
            o.addProperty("msgIdForMt", str(last, "msgId"));
            o.add("msg", msgJson(last, me));
        }
        return o;
    }

    private JsonObject msgJson(JsonObject m, String me) {
        JsonObject o = pick(m, "msgId", "chatId", "text", "msgType", "ct");
        o.addProperty("fromType", me.equals(str(m, "from")) ? 1 : 2);
        o.addProperty("status", 1);
        if (!str(m, "file").isEmpty()) {
            JsonObject ext = fileInfo(str(m, "file"));
            ext.addProperty("url", fileUrl(str(m, "file")));
            ext.addProperty("duration", lng(m, "duration"));
            o.addProperty("extObjectJson", ext.toString());
        }
        return o;
    }

    private JsonObject fileInfo(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("thumIcon", fileUrl(name));
        o.addProperty("originalIcon", fileUrl(name));
        return o;
    }

    private String fileUrl(String name) {
        return base + "/files/" + name;
    }

    private static String name(Map<String, JsonObject> map, JsonObject d, String idKey, String nameKey) {
        return str(map.get(str(d, idKey)), nameKey);
    }

    private JsonObject list(List<JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private JsonObject page(List<JsonElement> all, Call c) {
        int size = (int) c.l("pageSize", 10), index = (int) c.l("pageIndex", 1);
        int from = Math.max(0, (index - 1) * size);
        return list(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size())));
    }

    private static List<JsonObject> sortBy(List<JsonObject> list, final String key, final boolean desc) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return desc ? Long.compare(lng(y, key), lng(x, key)) : Long.compare(lng(x, key), lng(y, key));
            }
        });
        return list;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long u = k < x.length ? Long.parseLong(x[k]) : 0, v = k < y.length && y[k].matches("\\d+") ? Long.parseLong(y[k]) : 0;
            if (u != v) return Long.compare(u, v);
        }
        return 0;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k) && !from.get(k).isJsonNull()) o.add(k, from.get(k).deepCopy());
        return o;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static long lng(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsLong();
    }
}
