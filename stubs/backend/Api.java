// Stand-in for the app's REST backend: the handler of every path the app's screens send. Each body is
// built from the records (BackendServer.data()) and the request; writes change the records.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;

class Api {
    private static final int PAGE_SIZE = 10;
    /** Paths of requests that send no login headers. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("activity", "banner/list", "news/list",
            "news/access", "news/top", "user/login", "user/register", "user/pwd", "sms/vcode", "need/needinfo",
            "machine/brandmenu", "machine/typemenu", "app/up", "commdata/commondata", "need/needsearch", "weixin/bind",
            "weixin/wx_login", "user/feedback", "user/userpwdlogin", "needs/needlist", "needs/recruitlist", "needs/joblist"));

    private final BackendServer s;
    private final JsonObject db;

    Api(BackendServer s) {
        this.s = s;
        this.db = s.data();
    }

    JsonObject dispatch(Req r) {
        try {
            String path = r.path;
            String uid = r.headers.get("userid"), t = r.headers.get("t");
            JsonObject u = uid == null ? null : find("users", "userid", uid);
            if (u != null && t != null && !t.isEmpty() && t.equals(str(u, "token"))) {
                r.user = u;
            } else if (!PUBLIC.contains(path) && !path.startsWith("common/commoninfo/")
                    && !path.startsWith("findjob/info/") && !path.startsWith("recruit/info/")) {
                throw new Fail(5, uid == null ? "请先登录" : "登录已过期，请重新登录");
            }
            return route(r, path);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        } catch (IOException e) {
            return envelope(2, "保存文件失败", null);
        }
    }

    private JsonObject route(Req r, String path) throws IOException {
        int slash = path.lastIndexOf('/');
        String head = slash > 0 ? path.substring(0, slash) : path;
        switch (head) {
            case "findjob/info": return postInfo(r, "jobs", path.substring(slash + 1));
            case "recruit/info": return postInfo(r, "recruits", path.substring(slash + 1));
            case "findjob/del": return postDelete(r, "jobs", path.substring(slash + 1));
            case "recruit/del": return postDelete(r, "recruits", path.substring(slash + 1));
            case "common/commoninfo": return ok(obj(db, "commoninfo"));
            default: break;
        }
        switch (path) {
            // start
            case "activity": return ok(obj(db, "activity"));
            case "commdata/commondata": return commonData();
            case "machine/typemenu": return catalogue(r, "typemenu");
            case "machine/brandmenu": return catalogue(r, "brandmenu");
            case "app/up": return appUpdate(r);
            case "banner/list": return banners(r);
            case "news/top": return newsTop();
            case "news/list": return newsList(r);
            case "news/access": return newsAccess(r);
            case "push/register": r.user.addProperty("push_id", p(r, "pushid")); return ok(null);
            // account
            case "sms/vcode": return smsCode(r);
            case "user/login": return login(r);
            case "user/userpwdlogin": return passwordLogin(r);
            case "user/register": return register(r);
            case "user/pwd": return resetPassword(r);
            case "user/logout": r.user.addProperty("token", ""); return ok("已退出登录", null);
            case "user/authinfo": return ok(authInfo(r.user));
            case "user/auth": return submitAuth(r);
            case "user/changehead": return changeHead(r);
            case "user/feedback": return feedback(r);
            case "weixin/wx_login": return weChatLogin(r);
            case "weixin/bind": return weChatBind(r);
            case "weixin/online_bind": return weChatOnlineBind(r);
            case "weixin/unbind": putAll(r.user, "bind_status", "0", "openid", ""); return ok("解绑成功", null);
            case "manager/authinfo": return managerInfo(r);
            case "manager/auth": return managerAuth(r);
            case "manager/cancel": return managerCancel(r);
            case "manager/mmqauthinfo": return managerBoss(r);
            case "web/invite/myinvite": return inviteInfo(r);
            case "web/invite/list": return inviteList(r);
            // hall and needs
            case "needs/needlist": return hall(r, needsMatching(r, null));
            case "needs/recruitlist": return postHall(r, "recruits");
            case "needs/joblist": return postHall(r, "jobs");
            case "need/needsearch": return hall(r, needsMatching(r, p(r, "keyword")));
            case "need/needinfo": return needInfo(r);
            case "need/webneedinfo": return webNeedInfo(r);
            case "machine/idle": return idleMachines(r);
            case "order/offer": return offer(r);
            case "order/otheroffer": return otherOffer(r);
            case "order/weborder": return webOrder(r);
            // orders, statements, payments
            case "order/list": return orderGroups(r, false);
            case "order/statement_list": return orderGroups(r, true);
            case "order/needorderlist": return needOrderList(r);
            case "statement/statement_list": return statementList(r);
            case "statement/info": return ok(statementBody(myStatement(r, p(r, "statement_id"))));
            case "statement/ensure_statement": return ensureStatement(r);
            case "statement/ensure_statementpay": return ensureStatementPay(r);
            case "statement/ensure_statementclose": return ensureStatementClose(r);
            case "spstatement/list": return payslipList(r);
            case "spstatement/info": return ok(myPayslip(r));
            case "spstatement/confirm": return payslipConfirm(r);
            // machines
            case "machine/list": return machineList(r);
            case "machine/info": return ok(machineBody(myMachine(r, p(r, "machineid"))));
            case "machine/edit": return machineEdit(r, false);
            case "machine/save": return machineEdit(r, true);
            case "machine/del": return machineDelete(r);
            case "machine/setMachineLocation": return machineLocation(r);
            case "machine/tfcdinfo": return fleetInfo(r);
            case "machine/tfcdedit": return fleetEdit(r);
            // wallet and credit
            case "wallet/walletinfo": return walletInfo(r);
            case "wallet/info": return ok(page(mine("wallet_details", r.user, null), r));
            case "wallet/takemoneyinfo": return withdrawInfo(r);
            case "wallet/takemoney": return withdraw(r);
            case "wallet/setpaypwd": return setPayPassword(r);
            case "credit/info": return creditInfo(r);
            case "credit/loan": return creditLoan(r);
            case "credit/loaninfo": return loanList(r);
            // job posts
            case "findjob/list": return myPosts(r, "jobs");
            case "recruit/list": return myPosts(r, "recruits");
            case "findjob/edit": return postEdit(r, "jobs", "job_");
            case "recruit/edit": return postEdit(r, "recruits", "recruit_");
            default: return null;
        }
    }

    // ================================================================ start

    private JsonObject commonData() {
        JsonObject c = obj(db, "commondata");
        JsonObject body = new JsonObject();
        body.add("need_tags", arr(c, "need_tags"));
        body.addProperty("hot_words", str(c, "hot_words"));
        JsonArray nums = new JsonArray();
        for (JsonObject n : each(arr(db, "needs"))) {
            if (num(n, "status_action") != 5) {
                continue;
            }
            for (JsonObject d : each(arr(n, "machine_info"))) {
                JsonObject found = null;
                for (JsonObject x : each(nums)) {
                    if (num(x, "type_id") == num(d, "type_id") && num(x, "size_id") == num(d, "size_id")) {
                        found = x;
                    }
                }
                if (found == null) {
                    found = new JsonObject();
                    putAll(found, "type_id", num(d, "type_id"), "size_id", num(d, "size_id"), "num", 0);
                    nums.add(found);
                }
                found.addProperty("num", num(found, "num") + Math.max(1, num(d, "number")));
            }
        }
        body.add("type_nums", nums);
        return ok(body);
    }

    /** Type and brand catalogues go out Base64-encoded; result 101 when the app's timestamp is current. */
    private JsonObject catalogue(Req r, String key) {
        JsonObject c = obj(db, key);
        if (!p(r, "timestamp").isEmpty() && p(r, "timestamp").equals(str(c, "timestamp"))) {
            return envelope(101, "已是最新", null);
        }
        return ok(new JsonPrimitive(BackendServer.base64(c.toString())));
    }

    private JsonObject appUpdate(Req r) {
        JsonObject v = obj(db, "version");
        String ver = p(r, "ver");
        int status = 1;
        if (!ver.isEmpty() && compareVersion(ver, str(v, "ver")) < 0) {
            status = compareVersion(ver, str(v, "min_ver")) < 0 ? 3 : 2;
        }
        JsonObject body = copy(v, "ver", "show_ver", "url", "len", "info");
        body.addProperty("status", status);
        return ok(status == 1 ? "已是最新版本" : "发现新版本", body);
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonObject banners(Req r) {
        List<JsonObject> list = where("banners", b -> str(b, "adcode").isEmpty() || inArea(p(r, "adcode"), str(b, "adcode")));
        return ok(putAll(new JsonObject(), "banner_list", array(list), "count", list.size()));
    }

    private JsonObject newsTop() {
        List<JsonObject> news = each(arr(db, "news"));
        return ok(page(news.subList(0, Math.min(5, news.size())), 1, PAGE_SIZE));
    }

    private JsonObject newsList(Req r) {
        int type = pint(r, "type", 0);
        String first = p(r, "news_id");
        int pageNo = pint(r, "page", 1);
        JsonArray topList = new JsonArray();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : each(arr(db, "news"))) {
            if (type != 0 && num(n, "type") != type && !str(n, "news_id").equals(first)) {
                continue;
            }
            if (str(n, "news_id").equals(first) || (n.has("top") && n.get("top").getAsBoolean())) {
                if (pageNo == 1) {
                    topList.add(n);
                }
            } else {
                rest.add(n);
            }
        }
        JsonObject body = page(rest, pageNo, PAGE_SIZE);
        body.add("top_list", topList);
        return ok(body);
    }

    private JsonObject newsAccess(Req r) {
        JsonObject n = must("news", "news_id", required(r, "news_id", "缺少资讯编号"), "资讯");
        n.addProperty("access_count", num(n, "access_count") + 1);
        return ok(null);
    }

    String staticPage(String raw, Map<String, String> q) {
        String name = raw.substring(raw.lastIndexOf('/') + 1).replace(".html", "");
        JsonObject page = obj(obj(db, "pages"), name);
        String title = page.has("title") ? str(page, "title") : name;
        String text = page.has("text") ? str(page, "text") : "页面内容暂无";
        if (q.containsKey("code")) {
            text = text + " 邀请码：" + q.get("code");
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ================================================================ account

    private JsonObject smsCode(Req r) {
        String phone = phone(r, "phone");
        String type = p(r, "type");
        failIf(type.equals("02") && userByPhone(phone) == null, "该手机号尚未注册");
        s.issueCode(phone);
        return ok("验证码已发送", null);
    }

    private void checkCode(String phone, String code) {
        failIf(code.isEmpty(), "验证码不能为空");
        failIf(!s.useCode(phone, code), "验证码错误或已过期");
    }

    /** Logs the user in: a token is issued when the user has none, and the user info goes back. */
    private JsonObject loginReply(JsonObject u, String message) {
        if (str(u, "token").isEmpty()) {
            u.addProperty("token", s.newToken());
        }
        return ok(message, userInfo(u));
    }

    private JsonObject login(Req r) {
        String phone = phone(r, "phone");
        checkCode(phone, p(r, "code"));
        JsonObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, "", "", "");
        }
        return loginReply(u, "登录成功");
    }

    private JsonObject passwordLogin(Req r) {
        String name = required(r, "username", "请输入企业账号");
        String pwd = required(r, "pwd", "请输入账号密码");
        String sign = r.headers.getOrDefault("sign", "");
        failIf(!sign.equalsIgnoreCase(s.sign(r.p)), "签名错误");
        for (JsonObject u : each(arr(db, "users"))) {
            if ((name.equals(str(u, "username")) || name.equals(str(u, "phone"))) && !str(u, "pwd").isEmpty()
                    && (pwd.equals(str(u, "pwd")) || BackendServer.unBase64(pwd).equals(str(u, "pwd")))) {
                return loginReply(u, "登录成功");
            }
        }
        throw new Fail(2, "账号或密码错误");
    }

    private JsonObject register(Req r) {
        String phone = phone(r, "phone");
        String pwd = BackendServer.unBase64(required(r, "pwd", "密码不能为空"));
        failIf(userByPhone(phone) != null, "该手机号已注册，请直接登录");
        checkCode(phone, p(r, "code"));
        return loginReply(newUser(phone, pwd, p(r, "nick"), p(r, "invite_code")), "注册成功");
    }

    private JsonObject resetPassword(Req r) {
        String phone = phone(r, "phone");
        String pwd = BackendServer.unBase64(required(r, "pwd", "密码不能为空"));
        JsonObject u = userByPhone(phone);
        failIf(u == null, "该手机号尚未注册");
        checkCode(phone, p(r, "vcode"));
        u.addProperty("pwd", pwd);
        return loginReply(u, "密码修改成功");
    }

    private JsonObject newUser(String phone, String pwd, String nick, String inviteCode) {
        JsonObject u = new JsonObject();
        String id = nextId();
        putAll(u, "userid", id, "phone", phone, "pwd", pwd, "name", nick, "action", 0, "company_action", 0,
                "roleid", 0, "invite_code", "HLL" + id, "invited_by", inviteCode, "bind_status", "0", "balance", 0,
                "credit", 0, "created", BackendServer.now());
        arr(db, "users").add(u);
        return u;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject o = copy(u, "userid", "phone", "name", "username", "img_url", "action", "roleid", "company_name",
                "company_action", "invite_code", "bind_status");
        putAll(o, "machine_num", mine("machines", owner(u), null).size(), "t", str(u, "token"));
        return o;
    }

    private JsonObject authInfo(JsonObject u) {
        JsonObject o = copy(u, "phone", "name", "sfzh", "sfz1", "sfz1_thumb", "sfz2", "sfz2_thumb", "action", "msg",
                "company_name", "description", "company_action", "roleid", "company_phone", "company_yyzz",
                "company_yyzz_thumb", "company_khxkz", "company_khxkz_thumb", "username", "bind_status");
        o.addProperty("userid", str(u, "userid"));
        return o;
    }

    private JsonObject submitAuth(Req r) throws IOException {
        JsonObject u = r.user;
        String name = p(r, "name").isEmpty() ? str(u, "name") : p(r, "name");
        String sfzh = p(r, "sfzh").isEmpty() ? str(u, "sfzh") : p(r, "sfzh");
        failIf(name.isEmpty(), "请输入真实姓名");
        failIf(sfzh.isEmpty(), "请输入身份证号");
        boolean personal = r.p.containsKey("name") || num(u, "action") == 0 || num(u, "action") == 2;
        failIf(!r.files.containsKey("sfz1") && str(u, "sfz1").isEmpty(), "请上传身份证照片");
        if (pint(r, "type", 0) == 1) {
            String company = required(r, "company_name", "请输入企业名称");
            required(r, "company_phone", "请输入企业电话");
            for (JsonObject o : each(arr(db, "users"))) {
                if (o != u && company.equals(str(o, "company_name")) && num(o, "roleid") != 2) {
                    failIf(num(o, "company_action") == 2, 65001, "该企业已被注册");
                    failIf(num(o, "company_action") == 1, 65002, "该企业正在审核中");
                }
            }
            if ((!r.files.containsKey("company_yyzz") && str(u, "company_yyzz").isEmpty())
                    || (!r.files.containsKey("company_khxkz") && str(u, "company_khxkz").isEmpty())) {
                throw new Fail(2, "请上传营业执照和开户许可证");
            }
            putAll(u, "company_name", company, "company_phone", p(r, "company_phone"), "company_action", 1);
            putFile(r, u, "company_yyzz", "company_yyzz");
            putFile(r, u, "company_khxkz", "company_khxkz");
        } else {
            if (r.p.containsKey("company_name")) {
                u.addProperty("company_name", p(r, "company_name"));
            }
            u.addProperty("description", p(r, "description"));
        }
        putAll(u, "name", name, "sfzh", sfzh, "msg", "");
        if (personal) {
            u.addProperty("action", 1);
        }
        putFile(r, u, "sfz1", "sfz1");
        JsonObject body = new JsonObject();
        body.addProperty("machine_num", mine("machines", owner(u), null).size());
        return ok("资料已提交，请等待审核", body);
    }

    private JsonObject changeHead(Req r) throws IOException {
        failIf(r.files.isEmpty(), "请选择头像图片");
        String url = s.saveUpload(r.files.values().iterator().next());
        r.user.addProperty("img_url", url);
        JsonObject body = new JsonObject();
        body.addProperty("img_url", url);
        return ok("头像已更新", body);
    }

    private JsonObject feedback(Req r) {
        JsonObject f = putAll(new JsonObject(), "content", required(r, "content", "请输入反馈内容"), "phone", BackendServer.unBase64(p(r, "phone")),
                "time", BackendServer.now());
        arr(db, "feedback").add(f);
        return ok("感谢您的反馈", null);
    }

    private String openId(Req r) {
        String code = required(r, "weixin_code", "缺少微信授权码");
        JsonObject map = obj(db, "wechat_codes");
        return map.has(code) ? str(map, code) : "o_" + code;
    }

    private JsonObject weChatLogin(Req r) {
        String openid = openId(r);
        JsonObject body = new JsonObject();
        body.addProperty("openid", openid);
        JsonObject u = find("users", "openid", openid);
        if (u != null && "1".equals(str(u, "bind_status"))) {
            body.addProperty("bind_status", "1");
            if (str(u, "token").isEmpty()) {
                u.addProperty("token", s.newToken());
            }
            body.add("login_info", userInfo(u));
        } else {
            body.addProperty("bind_status", "0");
        }
        return ok(body);
    }

    private JsonObject weChatBind(Req r) {
        String phone = phone(r, "phone");
        String openid = required(r, "openid", "缺少微信账号");
        checkCode(phone, p(r, "code"));
        JsonObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, "", "", "");
        }
        putAll(u, "openid", openid, "bind_status", "1");
        return loginReply(u, "绑定成功");
    }

    private JsonObject weChatOnlineBind(Req r) {
        String openid = openId(r);
        JsonObject other = find("users", "openid", openid);
        failIf(other != null && other != r.user && "1".equals(str(other, "bind_status")), "该微信号已绑定其他账号");
        r.user.addProperty("openid", openid);
        r.user.addProperty("bind_status", "1");
        return ok("绑定成功", null);
    }

    private JsonObject managerInfo(Req r) {
        JsonObject body = new JsonObject();
        JsonObject m = obj(r.user, "manager");
        JsonObject target = find("users", "userid", str(m, "userid"));
        if (target == null) {
            body.addProperty("auth_status", -1);
        } else {
            int action = num(target, "action");
            putAll(body, "auth_status", action == 3 || action == 4 ? 1 : 0, "name", str(target, "name"),
                    "phone", str(target, "phone"), "auth_time", str(m, "auth_time"), "action", action);
        }
        return ok(body);
    }

    private JsonObject managerAuth(Req r) {
        String phone = phone(r, "phone");
        JsonObject target = userByPhone(phone);
        failIf(target == null, 79201, "该手机号未注册");
        failIf(target == r.user, "不能授权自己为机械管理员");
        String boss = str(target, "boss_id");
        failIf(!boss.isEmpty() && !boss.equals(str(r.user, "userid")), 79203, "该用户已被其他机械老板授权");
        boolean isBoss = !mine("machines", target, null).isEmpty() || num(target, "company_action") == 2;
        failIf(boss.isEmpty() && isBoss, 79204, "该用户为机械老板");
        JsonObject m = obj(r.user, "manager");
        String current = str(m, "userid");
        failIf(!current.isEmpty() && !current.equals(str(target, "userid")), 79202, "您已授权了其他机械管理员，请先取消授权");
        if (pint(r, "confirm", 0) == 1) {
            m = new JsonObject();
            putAll(m, "userid", str(target, "userid"), "auth_time", BackendServer.today());
            r.user.add("manager", m);
            // A manager who has not passed the personal verification keeps role 0 ("my" tab: needs verifying).
            int action = num(target, "action");
            putAll(target, "boss_id", str(r.user, "userid"), "roleid", action == 3 || action == 4 ? 2 : 0,
                    "company_name", str(r.user, "company_name").isEmpty() ? str(r.user, "name") : str(r.user, "company_name"),
                    "company_action", 0);
        }
        return ok(copy(target, "name", "action"));
    }

    private JsonObject managerCancel(Req r) {
        JsonObject target = find("users", "userid", str(obj(r.user, "manager"), "userid"));
        failIf(target == null, 79001, "授权已经被取消");
        r.user.remove("manager");
        putAll(target, "boss_id", "", "roleid", 0, "company_name", "");
        return ok("取消授权成功", null);
    }

    private JsonObject managerBoss(Req r) {
        JsonObject boss = find("users", "userid", str(r.user, "boss_id"));
        failIf(boss == null, "您还不是机械管理员");
        JsonObject body = copy(boss, "company_name", "company_phone");
        body.addProperty("statement_name", str(boss, "name"));
        return ok(body);
    }

    private JsonObject inviteInfo(Req r) {
        JsonObject body = new JsonObject();
        body.addProperty("invite_url", str(db, "invite_url") + str(r.user, "invite_code"));
        body.addProperty("invite_num", String.valueOf(invited(r.user).size()));
        return ok(body);
    }

    private List<JsonObject> invited(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : each(arr(db, "users"))) {
            if (!str(u, "invite_code").isEmpty() && str(u, "invite_code").equals(str(o, "invited_by"))) {
                JsonObject x = new JsonObject();
                putAll(x, "name", str(o, "name").isEmpty() ? "新用户" : str(o, "name"), "time", str(o, "created"));
                String ph = str(o, "phone");
                x.addProperty("phone", ph.length() == 11 ? ph.substring(0, 3) + "****" + ph.substring(7) : ph);
                list.add(x);
            }
        }
        return list;
    }

    private JsonObject inviteList(Req r) {
        return ok(page(invited(r.user), r));
    }

    // ================================================================ hall and needs

    /** Open needs (and web needs) that pass the hall's filters; a search key matches names, places, tags and sizes. */
    private List<JsonObject> needsMatching(Req r, String key) {
        int type = pint(r, "type_id", 0), size = pint(r, "size_id", 0);
        String tags = p(r, "tag_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : each(arr(db, "needs"))) {
            if (!inArea(p(r, "adcode"), str(n, "adcode"))) {
                continue;
            }
            if (!tags.isEmpty() && !anyCommon(tags, str(n, "tag_ids"))) {
                continue;
            }
            boolean machineOk = type == 0;
            StringBuilder text = new StringBuilder(str(n, "need_name") + str(n, "area") + str(n, "work_demand"));
            for (JsonObject d : each(arr(n, "machine_info"))) {
                machineOk |= num(d, "type_id") == type && (size == 0 || num(d, "size_id") == size);
                text.append(typeName(num(d, "type_id"))).append(sizeName(num(d, "size_id")));
            }
            if (machineOk && (key == null || text.toString().contains(key))) {
                list.add(n);
            }
        }
        return list;
    }

    private JsonObject hall(Req r, List<JsonObject> needs) {
        int pageNo = pint(r, "page", 1);
        List<JsonObject> hot = new ArrayList<>(), rest = new ArrayList<>();
        for (JsonObject n : needs) {
            (n.has("hot") && n.get("hot").getAsBoolean() && !r.path.equals("need/needsearch") ? hot : rest).add(hallItem(n));
        }
        JsonObject body = page(rest, pageNo, PAGE_SIZE);
        if (pageNo == 1) {
            body.add("hot_list", array(hot));
        }
        return ok(body);
    }

    private JsonObject hallItem(JsonObject n) {
        JsonObject o = copy(n, "need_id", "need_name", "area", "access_count", "duration", "work_demand", "work_condition",
                "tag_img", "status_action", "vip", "source", "gc_phone");
        JsonArray machines = new JsonArray();
        for (JsonObject d : each(arr(n, "machine_info"))) {
            machines.add(detailBody(n, d, null));
        }
        o.add("machine_info", machines);
        return o;
    }

    /** One machine line of a need, with its counts; with a user, the user's machines that can take it. */
    private JsonObject detailBody(JsonObject need, JsonObject d, JsonObject user) {
        JsonObject o = d.deepCopy();
        putAll(o, "type_name", typeName(num(d, "type_id")), "size_name", sizeName(num(d, "size_id")));
        List<JsonObject> offers = ordersOf(d);
        putAll(o, "reply_total", offers.size(), "reply_num", offers.size(),
                "reply_end", num(need, "status_action") == 5 ? num(d, "reply_end") : 1,
                "status_action", num(need, "status_action"));
        if (user != null) {
            JsonArray list = new JsonArray();
            for (JsonObject m : mine("machines", owner(user), null)) {
                boolean fits = num(m, "type") == num(d, "type_id") && (num(d, "size_id") == 0 || num(m, "size") == num(d, "size_id"));
                boolean offered = false;
                for (JsonObject x : offers) {
                    offered |= str(x, "machine_id").equals(str(m, "machineid"));
                }
                if (fits && !offered && num(m, "action") == 2 && num(m, "status") != 3) {
                    JsonObject v = copy(m, "model", "brands", "jxzj_thumb");
                    putAll(v, "machine_id", str(m, "machineid"), "machine_name", str(m, "name"),
                            "type_id", num(m, "type"), "unit_name", str(d, "unit_name"));
                    list.add(v);
                }
            }
            o.add("machine_list", list);
        }
        return o;
    }

    private List<JsonObject> ordersOf(JsonObject detail) {
        return where("orders", o -> str(o, "need_detail_id").equals(str(detail, "need_detail_id")));
    }

    private JsonObject postHall(Req r, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : each(arr(db, kind))) {
            if (inArea(p(r, "adcode"), str(post, "adcode")) && matches(r, post, "post") && matches(r, post, "salary")
                    && matches(r, post, "experience")) {
                String tags = join(",", val("salary", str(post, "salary")), val("experience", str(post, "experience")),
                        val("work_nature", str(post, "work_nature")));
                list.add(putAll(new JsonObject(), "need_id", str(post, "key_id"), "need_name", postTitle(post, kind),
                        "source", kind.equals("recruits") ? 2 : 3, "access_count", num(post, "access_count"),
                        "area", str(post, "address"), "work_condition", str(post, "update_time"), "work_demand", tags,
                        "tag_img", str(post, "img"), "status_action", 5, "machine_info", new JsonArray()));
            }
        }
        return ok(page(list, r));
    }

    private static boolean matches(Req r, JsonObject post, String field) {
        String want = p(r, field);
        return want.isEmpty() || want.equals("0") || want.equals(str(post, field));
    }

    private JsonObject needInfo(Req r) {
        JsonObject n = must("needs", "need_id", required(r, "needid", "缺少需求编号"), "需求");
        n.addProperty("access_count", num(n, "access_count") + 1);
        return ok(needBody(n, r.user));
    }

    private JsonObject needBody(JsonObject n, JsonObject user) {
        JsonObject o = n.deepCopy();
        o.remove("imgs");
        o.remove("hot");
        JsonArray imgs = arr(n, "imgs");
        for (int i = 0; i < imgs.size() && i < 6; i++) {
            JsonObject img = imgs.get(i).getAsJsonObject();
            o.addProperty("img" + (i + 1) + "_path", str(img, "img_path"));
            o.addProperty("img" + (i + 1) + "_thumb_path", str(img, "img_thumb_path"));
        }
        JsonArray machines = new JsonArray();
        for (JsonObject d : each(arr(n, "machine_info"))) {
            machines.add(detailBody(n, d, user));
        }
        o.add("machine_info", machines);
        return o;
    }

    private JsonObject webNeedInfo(Req r) {
        JsonObject n = must("needs", "need_id", required(r, "needid", "缺少需求编号"), "需求");
        n.addProperty("access_count", num(n, "access_count") + 1);
        JsonObject o = copy(n, "need_name", "money", "status_action", "area", "need_num", "created_time", "access_count",
                "duration", "content", "gc_name", "gc_phone", "tonnage");
        putAll(o, "id", str(n, "need_id"), "replay_num", String.valueOf(num(n, "replay_num")));
        JsonArray details = arr(n, "machine_info");
        if (details.size() > 0) {
            JsonObject d = details.get(0).getAsJsonObject();
            putAll(o, "number", String.valueOf(num(d, "number")), "start_time", str(d, "start_time"),
                    "type_id", String.valueOf(num(d, "type_id")));
        }
        return ok(o);
    }

    /** Machines of the user that can be offered: for one need line (need_detail_id), a whole need, or none (counts only). */
    private JsonObject idleMachines(Req r) {
        JsonObject own = owner(r.user);
        List<JsonObject> machines = mine("machines", own, null);
        JsonObject body = new JsonObject();
        JsonArray list = new JsonArray();
        String id = p(r, "need_id");
        for (JsonObject n : each(arr(db, "needs"))) {
            for (JsonObject d : each(arr(n, "machine_info"))) {
                if (!id.isEmpty() && (id.equals(str(n, "need_id")) || id.equals(str(d, "need_detail_id")))) {
                    list.add(detailBody(n, d, r.user));
                }
            }
        }
        int passed = 0;
        for (JsonObject m : machines) {
            passed += num(m, "action") == 2 ? 1 : 0;
        }
        body.add("list", list);
        putAll(body, "machine_num", machines.size(), "pass_machine_num", passed, "action", num(r.user, "action"),
                "chargeuserid", chargeUserId(own));
        return ok(body);
    }

    private void checkCanOffer(JsonObject user) {
        String charge = chargeUserId(owner(user));
        failIf(!charge.equals(str(user, "userid")), "您已授权了机械管理员，请通知管理员来报价");
        int action = num(user, "action");
        failIf(action != 3 && action != 4 && num(owner(user), "company_action") != 2,
                action == 1 ? "您的信息正在审核中，请耐心等待" : "请先完成身份认证");
    }

    private JsonObject[] detailById(String detailId) {
        for (JsonObject n : each(arr(db, "needs"))) {
            for (JsonObject d : each(arr(n, "machine_info"))) {
                if (str(d, "need_detail_id").equals(detailId)) {
                    failIf(num(n, "status_action") != 5 || num(d, "reply_end") == 1, "该需求已停止报价");
                    return new JsonObject[]{n, d};
                }
            }
        }
        throw new Fail(2, "需求不存在");
    }

    private JsonObject offer(Req r) {
        checkCanOffer(r.user);
        JsonArray items;
        try {
            items = JsonParser.parseString(required(r, "orders", "请选择报价的机械")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(2, "报价信息格式错误");
        }
        failIf(items.size() == 0, "请选择报价的机械");
        List<JsonObject> created = new ArrayList<>();
        for (JsonObject item : each(items)) {
            JsonObject[] nd = detailById(str(item, "detailid"));
            double money = dbl(item, "money");
            failIf(money <= 0, "请填写报价");
            for (String mid : str(item, "machineid").split(",")) {
                JsonObject m = myMachine(r, mid);
                failIf(num(m, "action") != 2, "机械" + str(m, "name") + "尚未通过审核");
                failIf(num(m, "type") != num(nd[1], "type_id") || (num(nd[1], "size_id") != 0 && num(m, "size") != num(nd[1], "size_id")),
                        "机械" + str(m, "name") + "与需求的机械类型不符");
                for (JsonObject x : ordersOf(nd[1])) {
                    failIf(str(x, "machine_id").equals(mid), "机械" + str(m, "name") + "已报过价");
                }
                JsonObject o = newOrder(r, nd, money, dbl(item, "inmoney"), dbl(item, "outmoney"));
                putAll(o, "machine_id", mid, "machine_name", str(m, "name"), "brands", str(m, "brands"), "model", str(m, "model"),
                        "jxzj_thumb", str(m, "jxzj_thumb"));
                created.add(o);
            }
        }
        for (JsonObject o : created) {
            insertFirst(arr(db, "orders"), o);
        }
        return ok("报价成功", null);
    }

    private JsonObject newOrder(Req r, JsonObject[] nd, double money, double in, double out) {
        return putAll(new JsonObject(), "order_id", nextId(), "userid", str(owner(r.user), "userid"), "need_id", str(nd[0], "need_id"),
                "need_detail_id", str(nd[1], "need_detail_id"), "money", money, "inmoney", in, "outmoney", out,
                "status", 0, "create_time", BackendServer.now());
    }

    private JsonObject otherOffer(Req r) throws IOException {
        checkCanOffer(r.user);
        JsonObject[] nd = detailById(required(r, "detailid", "缺少需求编号"));
        String brands = required(r, "brands", "请输入机械品牌");
        String model = required(r, "model", "请输入机械型号");
        double money = pdbl(r, "money");
        failIf(money <= 0, "请填写报价");
        failIf(!r.files.containsKey("jxzj") || !r.files.containsKey("cpmp"), "请上传机械证件和产品铭牌照片");
        JsonObject o = newOrder(r, nd, money, pdbl(r, "inmoney"), pdbl(r, "outmoney"));
        putAll(o, "machine_id", "", "machine_name", brands + " " + model, "brands", brands, "model", model,
                "description", p(r, "description"));
        putFile(r, o, "jxzj", "jxzj");
        putFile(r, o, "cpmp", "cpmp");
        insertFirst(arr(db, "orders"), o);
        return ok("报价成功", null);
    }

    private JsonObject webOrder(Req r) {
        JsonObject n = must("needs", "need_id", required(r, "needid", "缺少需求编号"), "需求");
        n.addProperty("replay_num", num(n, "replay_num") + 1);
        JsonObject w = putAll(new JsonObject(), "need_id", str(n, "need_id"), "userid", str(r.user, "userid"), "time", BackendServer.now());
        arr(db, "web_orders").add(w);
        return ok(null);
    }

    // ================================================================ orders

    /** An order row; the records keep yuan (as offers send them), the order rows give 万元 (NeedDetailOrderInfo). */
    private JsonObject orderItem(JsonObject o, JsonObject d) {
        JsonObject x = copy(o, "order_id", "machine_id", "machine_name", "model", "brands", "jxzj_thumb");
        putAll(x, "order_num", String.valueOf(num(o, "status")), "unit_name", str(d, "unit_name"), "money", dbl(o, "money") / 10000,
                "unit", num(d, "unit"), "workin_money", dbl(o, "inmoney") / 10000, "workout_money", dbl(o, "outmoney") / 10000,
                "type_id", num(d, "type_id"), "offer_type", num(d, "offer_type"));
        return x;
    }

    /** Order statuses a tab of the orders screen shows: 0 and 3 offers waiting, 1 won, 2 and 4 won (statements). */
    private static boolean inTab(int tab, JsonObject order) {
        int st = num(order, "status");
        return tab == 1 || tab == 2 || tab == 4 ? st == 1 : st == 0;
    }

    private JsonObject orderGroups(Req r, boolean statements) {
        int tab = pint(r, "type", 0);
        String me = str(owner(r.user), "userid");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject n : each(arr(db, "needs"))) {
            List<JsonObject> mineHere = where("orders", o -> str(o, "userid").equals(me)
                    && str(o, "need_id").equals(str(n, "need_id")) && inTab(tab, o));
            if (mineHere.isEmpty()) {
                continue;
            }
            JsonObject g = copy(n, "need_id", "need_name", "status_action");
            g.addProperty("require_status", num(n, "status_action") == 5 ? 1 : 5);
            if (statements) {
                JsonArray pending = new JsonArray(), won = new JsonArray();
                double money = 0;
                for (JsonObject st : statementsOf(me, str(n, "need_id"))) {
                    if (num(st, "status") == 0) {
                        pending.add(copy(st, "statement_id", "statement_date", "statement_money", "statement_num"));
                    } else if (num(st, "status") == 1) {
                        money += dbl(st, "statement_money");
                    }
                }
                for (JsonObject o : mineHere) {
                    won.add(copy(o, "machine_id", "machine_name"));
                }
                g.add("statement_list", pending);
                g.add("machine_list", won);
                putAll(g, "success_num", mineHere.size(), "statement_money", money);
            } else {
                JsonArray lines = new JsonArray();
                for (JsonObject d : each(arr(n, "machine_info"))) {
                    JsonArray orders = new JsonArray();
                    for (JsonObject o : mineHere) {
                        if (str(o, "need_detail_id").equals(str(d, "need_detail_id"))) {
                            orders.add(orderItem(o, d));
                        }
                    }
                    if (orders.size() > 0) {
                        JsonObject line = detailBody(n, d, null);
                        line.add("order_list", orders);
                        lines.add(line);
                    }
                }
                g.add("machine_info", lines);
                g.addProperty("success_num", tab == 1 ? mineHere.size() : 0);
            }
            groups.add(g);
        }
        return ok(page(groups, r));
    }

    private JsonObject needOrderList(Req r) {
        JsonObject n = must("needs", "need_id", required(r, "needid", "缺少需求编号"), "需求");
        int tab = pint(r, "status", 0);
        String me = str(owner(r.user), "userid");
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject d : each(arr(n, "machine_info"))) {
            JsonArray orders = new JsonArray();
            for (JsonObject o : ordersOf(d)) {
                if (str(o, "userid").equals(me) && inTab(tab, o)) {
                    orders.add(orderItem(o, d));
                }
            }
            JsonObject line = detailBody(n, d, null);
            line.add("order_list", orders);
            lines.add(line);
        }
        return ok(page(lines, 1, Math.max(PAGE_SIZE, lines.size())));
    }

    // ================================================================ statements and wage slips

    private List<JsonObject> statementsOf(String userId, String needId) {
        return where("statements", st -> str(st, "userid").equals(userId) && (needId == null || str(st, "need_id").equals(needId)));
    }

    private JsonObject myStatement(Req r, String id) {
        JsonObject st = must("statements", "statement_id", id, "结算单");
        failIf(!str(st, "userid").equals(str(owner(r.user), "userid")), "结算单不存在");
        return st;
    }

    private JsonObject statementBody(JsonObject st) {
        JsonObject o = st.deepCopy();
        o.remove("userid");
        return o;
    }

    private JsonObject statementList(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : statementsOf(str(owner(r.user), "userid"), required(r, "need_id", "缺少需求编号"))) {
            list.add(copy(st, "statement_id", "statement_num", "statement_date", "statement_money", "status", "close_status"));
        }
        return ok(page(list, r));
    }

    private JsonObject ensureStatement(Req r) throws IOException {
        JsonObject st = myStatement(r, required(r, "statement_id", "缺少结算单编号"));
        failIf(num(st, "status") != 0, "该结算单已处理");
        st.addProperty("operate_time", BackendServer.now());
        if ("2".equals(p(r, "type"))) {
            putAll(st, "status", 2, "refuse_reason", required(r, "content", "请填写拒绝原因"));
            return ok("已拒绝该结算单", null);
        }
        failIf(!r.files.containsKey("sign_img"), "请先签名");
        putFile(r, st, "sign_img", "sign_img");
        st.addProperty("status", 1);
        List<String> ids = Arrays.asList(p(r, "statement_pay_ids").split(","));
        for (JsonObject pay : each(arr(st, "statement_pays"))) {
            if (ids.contains(str(pay, "statement_pay_id")) && num(pay, "status") == 2) {
                pay.addProperty("status", 3);
            }
        }
        return ok("结算单已确认", null);
    }

    private JsonObject ensureStatementPay(Req r) {
        String id = required(r, "statement_pay_id", "缺少打款编号");
        for (JsonObject st : statementsOf(str(owner(r.user), "userid"), null)) {
            for (JsonObject pay : each(arr(st, "statement_pays"))) {
                if (str(pay, "statement_pay_id").equals(id)) {
                    failIf(num(pay, "status") != 2, "该打款已处理");
                    if ("2".equals(p(r, "type"))) {
                        putAll(pay, "refuse_reason", required(r, "content", "请填写拒绝原因"), "status", 4);
                        return ok("已拒绝该打款", null);
                    }
                    pay.addProperty("status", 3);
                    return ok("已确认收款", null);
                }
            }
        }
        throw new Fail(2, "打款记录不存在");
    }

    private JsonObject ensureStatementClose(Req r) {
        JsonObject st = myStatement(r, required(r, "statement_id", "缺少结算单编号"));
        failIf(num(st, "close_status") != 1, "该结算单没有待确认的结单申请");
        if ("2".equals(p(r, "type"))) {
            putAll(st, "close_refuse_reason", required(r, "content", "请填写拒绝原因"), "close_status", 0);
            return ok("已拒绝结单", null);
        }
        st.addProperty("close_status", 2);
        return ok("已确认结单", null);
    }

    private JsonObject myPayslip(Req r) {
        JsonObject x = must("payslips", "detail_id", required(r, "detail_id", "缺少工资单编号"), "工资单");
        failIf(!str(x, "userid").equals(str(r.user, "userid")), "工资单不存在");
        return x;
    }

    /** Wage-slip tabs, as the list screen's tabs name them: type 1 waiting (status 2), 2 history (confirmed 3, refused 4). */
    private JsonObject payslipList(Req r) {
        boolean history = "2".equals(p(r, "type"));
        return ok(page(mine("payslips", r.user, x -> "2".equals(str(x, "status")) != history), r));
    }

    private JsonObject payslipConfirm(Req r) {
        JsonObject x = myPayslip(r);
        failIf(!"2".equals(str(x, "status")), "该工资单已处理");
        if ("2".equals(p(r, "type"))) {
            putAll(x, "remark", required(r, "remark", "请填写拒绝原因"), "status", "4",
                    "unagree_num", num(x, "unagree_num") + 1);
        } else {
            x.addProperty("status", "3");
        }
        return ok("操作成功", null);
    }

    // ================================================================ machines

    private JsonObject myMachine(Req r, String id) {
        JsonObject m = must("machines", "machineid", id, "机械");
        failIf(!str(m, "userid").equals(str(owner(r.user), "userid")), "机械不存在");
        return m;
    }

    private JsonObject machineBody(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("userid");
        putAll(o, "size_name", sizeName(num(m, "size")), "type_name", typeName(num(m, "type")));
        JsonObject u = find("users", "userid", str(m, "userid"));
        o.addProperty("companyname", u == null ? "" : str(u, "company_name"));
        return o;
    }

    private JsonObject machineList(Req r) {
        String status = p(r, "status");
        JsonArray body = new JsonArray();
        JsonObject own = owner(r.user);
        for (JsonObject m : mine("machines", own, null)) {
            boolean passed = num(m, "action") == 2;
            if (num(m, "type") != 6 && (status.isEmpty() || status.equals("1") == passed)) {
                body.add(machineBody(m));
            }
        }
        JsonObject reply = ok(body);
        reply.addProperty("chargeuserid", chargeUserId(own));
        return reply;
    }

    private void checkCanEditMachines(JsonObject user) {
        failIf(!chargeUserId(owner(user)).equals(str(user, "userid")), "让机械管理员来添加机械吧");
    }

    private JsonObject machineEdit(Req r, boolean draft) throws IOException {
        checkCanEditMachines(r.user);
        String id = p(r, "machineid");
        JsonObject m = id.isEmpty() ? null : myMachine(r, id);
        if (!draft) {
            required(r, "brands", "请选择机械品牌");
            required(r, "model", "请输入机械型号");
            required(r, "address", "请选择机械所在位置");
        }
        failIf(m != null && (num(m, "action") == 1 || num(m, "action") == 2), "审核中或已通过的机械不能修改");
        failIf(!draft && !r.files.containsKey("cpmp") && (m == null || str(m, "cpmp").isEmpty()), "请上传产品铭牌照片");
        if (m == null) {
            m = new JsonObject();
            id = nextId();
            putAll(m, "machineid", id, "userid", str(owner(r.user), "userid"),
                    "name", p(r, "name").isEmpty() ? "HLL" + id : p(r, "name"), "status", 1);
            insertFirst(arr(db, "machines"), m);
        }
        for (String k : new String[]{"brands", "model", "description", "address"}) {
            if (r.p.containsKey(k)) {
                m.addProperty(k, p(r, k));
            }
        }
        putAll(m, "type", pint(r, "type", num(m, "type")), "size", pint(r, "size", num(m, "size")),
                "lon", pdbl(r, "lon"), "lat", pdbl(r, "lat"));
        for (String k : new String[]{"czz", "cpmp", "jxzj", "jxhgz", "jxbm", "jxzcm"}) {
            putFile(r, m, k, k);
        }
        putAll(m, "action", draft ? 0 : 1, "msg", "");
        int checking = 0;
        for (JsonObject x : mine("machines", owner(r.user), null)) {
            checking += num(x, "action") == 1 && num(x, "type") == num(m, "type") && num(x, "size") == num(m, "size") ? 1 : 0;
        }
        JsonObject body = new JsonObject();
        putAll(body, "checked_num", checking, "machineid", id);
        return ok(draft ? "已保存" : "已提交审核", body);
    }

    private JsonObject machineDelete(Req r) {
        checkCanEditMachines(r.user);
        JsonObject m = myMachine(r, required(r, "machineid", "缺少机械编号"));
        for (JsonObject o : each(arr(db, "orders"))) {
            failIf(str(o, "machine_id").equals(str(m, "machineid")) && num(o, "status") == 1, "该机械有进行中的订单，不能删除");
        }
        arr(db, "machines").remove(m);
        return ok("删除成功", null);
    }

    private JsonObject machineLocation(Req r) {
        JsonObject m = myMachine(r, required(r, "machineid", "缺少机械编号"));
        putAll(m, "address", required(r, "address", "请选择位置"), "adcode", p(r, "adcode"), "lon", pdbl(r, "lon"),
                "lat", pdbl(r, "lat"));
        return ok("地址更新成功", null);
    }

    private JsonObject fleet(JsonObject user) {
        for (JsonObject m : mine("machines", owner(user), null)) {
            if (num(m, "type") == 6) {
                return m;
            }
        }
        return null;
    }

    private JsonObject fleetInfo(Req r) {
        JsonObject m = fleet(r.user);
        if (m == null) {
            JsonObject empty = new JsonObject();
            empty.addProperty("action", 0);
            return ok(empty);
        }
        return ok(copy(m, "action", "machineid", "description", "jxzj", "jxzj_thumb", "msg"));
    }

    private JsonObject fleetEdit(Req r) throws IOException {
        checkCanEditMachines(r.user);
        String desc = required(r, "description", "请填写车队介绍");
        JsonObject m = fleet(r.user);
        if (m == null) {
            failIf(!r.files.containsKey("jxzj"), "请上传车队证件照片");
            m = new JsonObject();
            String id = nextId();
            putAll(m, "machineid", id, "userid", str(owner(r.user), "userid"), "name", "车队" + id, "type", 6,
                    "status", 1);
            insertFirst(arr(db, "machines"), m);
        }
        m.addProperty("description", desc);
        putFile(r, m, "jxzj", "jxzj");
        putAll(m, "action", 1, "msg", "");
        return ok("车队信息已提交审核", null);
    }

    // ================================================================ wallet and credit

    private JsonObject walletInfo(Req r) {
        JsonObject body = new JsonObject();
        body.addProperty("balance", dbl(r.user, "balance"));
        JsonArray list = new JsonArray();
        for (JsonObject x : mine("wallet_details", r.user, null)) {
            if (list.size() < 5) {
                list.add(x);
            }
        }
        body.add("list", list);
        return ok(body);
    }

    private int withdrawalsLeft(JsonObject u) {
        int used = 0;
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        for (JsonObject w : mine("withdrawals", u, null)) {
            used += dbl(w, "time_ms") > weekAgo ? 1 : 0;
        }
        return Math.max(0, 3 - used);
    }

    private JsonObject withdrawInfo(Req r) {
        JsonObject body = new JsonObject();
        putAll(body, "balance", dbl(r.user, "balance"), "take_count", withdrawalsLeft(r.user));
        if (r.user.has("take_info")) {
            body.add("take_info", r.user.get("take_info"));
        }
        return ok(body);
    }

    private JsonObject withdraw(Req r) {
        JsonObject u = r.user;
        double money = pdbl(r, "money");
        String name = required(r, "name", "请输入有效的账户名");
        String card = required(r, "card_num", "请输入有效的银行卡号");
        failIf(money <= 0, "请输入金额");
        failIf(money > dbl(u, "balance"), "申请提现金额不能大于可提现金额");
        failIf(withdrawalsLeft(u) == 0, "本周提现的次数已经到达3次了，下周再来吧");
        failIf(num(obj(u, "take_info"), "status") == 1, "你有提现申请正在进行中");
        u.addProperty("balance", Math.round((dbl(u, "balance") - money) * 100) / 100.0);
        JsonObject info = putAll(new JsonObject(), "name", name, "card_num", card, "bank", p(r, "bank"), "type", pint(r, "type", 0), "status", 1);
        u.add("take_info", info);
        JsonObject w = putAll(new JsonObject(), "userid", str(u, "userid"), "money", money, "time_ms", System.currentTimeMillis());
        arr(db, "withdrawals").add(w);
        addDetail(u, "提现", "-" + money, "提现到 " + (card.length() > 4 ? "尾号" + card.substring(card.length() - 4) : card), "审核中");
        return ok("提现申请已提交", null);
    }

    private void addDetail(JsonObject u, String title, String money, String desc, String comment) {
        JsonObject d = putAll(new JsonObject(), "userid", str(u, "userid"), "title", title, "money", money, "time", BackendServer.now(),
                "desc", desc, "comment", comment);
        insertFirst(arr(db, "wallet_details"), d);
    }

    private JsonObject setPayPassword(Req r) {
        String pwd = BackendServer.unBase64(required(r, "pay_pwd", "支付密码不能为空"));
        failIf(!pwd.matches("\\d{6}"), "支付密码必须为6位数字");
        checkCode(str(r.user, "phone"), p(r, "code"));
        r.user.addProperty("pay_pwd", pwd);
        return ok("支付密码设置成功", null);
    }

    private JsonObject creditInfo(Req r) {
        JsonObject body = new JsonObject();
        double review = 0, loan = 0;
        for (JsonObject l : mine("loans", r.user, null)) {
            review += num(l, "status") == 0 ? dbl(l, "money") : 0;
            loan += num(l, "status") == 1 ? dbl(l, "money") : 0;
        }
        putAll(body, "credit", dbl(r.user, "credit"), "loan_review", review, "loan", loan,
                "repay", dbl(r.user, "repay"));
        return ok(body);
    }

    private JsonObject creditLoan(Req r) {
        double money = pdbl(r, "money");
        failIf(money <= 0, "请输入借款金额");
        failIf(money > dbl(r.user, "credit"), "借款金额不能超过可用信用额");
        r.user.addProperty("credit", dbl(r.user, "credit") - money);
        JsonObject l = putAll(new JsonObject(), "loan_id", nextId(), "userid", str(r.user, "userid"), "money", money, "status", 0,
                "create_time", BackendServer.now(), "msg", "");
        insertFirst(arr(db, "loans"), l);
        return ok("借款申请已提交", null);
    }

    /** Loan rows; the records keep yuan, the rows give 万元 (CreditLoanInfo). */
    private JsonObject loanList(Req r) {
        List<String> wanted = Arrays.asList(p(r, "status").split(","));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : mine("loans", r.user, l -> p(r, "status").isEmpty() || wanted.contains(String.valueOf(num(l, "status"))))) {
            JsonObject row = l.deepCopy();
            row.addProperty("money", dbl(l, "money") / 10000);
            rows.add(row);
        }
        return ok(page(rows, r));
    }

    // ================================================================ job posts

    /** The name of a key in the job pickers; welfare holds several keys, comma-separated. */
    private String val(String field, String keys) {
        JsonArray options = arr(obj(db, "commoninfo"), field.equals("need_type") ? "need_tag" : field);
        List<String> names = new ArrayList<>();
        for (String k : keys.split(",")) {
            for (JsonObject o : each(options)) {
                if (str(o, "key_id").equals(k)) {
                    names.add(str(o, "name"));
                }
            }
        }
        return String.join("、", names);
    }

    private String postTitle(JsonObject post, String kind) {
        if (kind.equals("recruits")) {
            return "招聘" + val("machine_type", str(post, "machine_type")) + val("post", str(post, "post")) + " "
                    + val("people_number", str(post, "people_number"));
        }
        return "求职：" + val("machine_type", str(post, "machine_type")) + val("post", str(post, "post"));
    }

    private static final String[] POST_FIELDS = {"info", "salary", "need_type", "experience", "statement", "point",
            "machine_type", "address", "deadline", "people_number", "contact_name", "contact_phone", "post", "adcode",
            "welfare", "work_nature"};

    private JsonObject postInfo(Req r, String kind, String id) {
        JsonObject post = must(kind, "key_id", id, "信息");
        post.addProperty("access_count", num(post, "access_count") + 1);
        JsonObject o = copy(post, POST_FIELDS);
        putAll(o, "key_id", id, "update_time", str(post, "update_time"),
                "access_count", String.valueOf(num(post, "access_count")));
        for (String f : new String[]{"salary", "need_type", "experience", "statement", "machine_type", "deadline",
                "people_number", "post", "work_nature", "welfare"}) {
            o.addProperty(f + "_val", val(f, str(post, f)));
        }
        return ok(o);
    }

    private JsonObject myPost(Req r, String kind, String id) {
        JsonObject post = must(kind, "key_id", id, "信息");
        failIf(!str(post, "userid").equals(str(r.user, "userid")), "只能修改自己发布的信息");
        return post;
    }

    private JsonObject postDelete(Req r, String kind, String id) {
        arr(db, kind).remove(myPost(r, kind, id));
        return ok("删除成功", null);
    }

    private JsonObject myPosts(Req r, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : mine(kind, r.user, null)) {
            JsonObject o = copy(post, "key_id", "create_time", "img", "access_count");
            putAll(o, "name", postTitle(post, kind), "source", kind.equals("recruits") ? 2 : 3);
            list.add(o);
        }
        return ok(page(list, r));
    }

    private JsonObject postEdit(Req r, String kind, String prefix) {
        String id = p(r, prefix + "id");
        JsonObject post = id.isEmpty() ? new JsonObject() : myPost(r, kind, id);
        String[][] checks = {{"post", "请选择工作职责"}, {"machine_type", "请选择机械类型"}, {"salary", "请选择薪酬"},
                {"contact_name", "请输入联系人"}, {"contact_phone", "请输入联系电话"}, {"address", "请选择工作地点"}};
        for (String[] c : checks) {
            required(r, prefix + camel(c[0]), c[1]);
        }
        for (String f : POST_FIELDS) {
            String k = prefix + camel(f);
            if (r.p.containsKey(k)) {
                post.addProperty(f, p(r, k));
            }
        }
        post.addProperty("update_time", BackendServer.today());
        if (id.isEmpty()) {
            putAll(post, "key_id", nextId(), "userid", str(r.user, "userid"), "create_time", BackendServer.today(),
                    "access_count", 0);
            insertFirst(arr(db, kind), post);
        }
        return ok("发布成功", null);
    }

    /** people_number -> peopleNumber, as the edit requests name their fields. */
    private static String camel(String f) {
        StringBuilder b = new StringBuilder();
        for (String part : f.split("_")) {
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return b.toString();
    }

    // ================================================================ record helpers

    /** Puts key, value pairs (strings, numbers, booleans or JSON) into the object. */
    private static JsonObject putAll(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static void failIf(boolean cond, String message) {
        failIf(cond, 2, message);
    }

    private static void failIf(boolean cond, int code, String message) {
        if (cond) {
            throw new Fail(code, message);
        }
    }

    private static JsonObject envelope(int result, String message, JsonElement body) {
        JsonObject o = new JsonObject();
        putAll(o, "result", result, "message", message);
        if (body != null) {
            o.add("body", body);
        }
        return o;
    }

    private static JsonObject ok(JsonElement body) {
        return ok("操作成功", body);
    }

    private static JsonObject ok(String message, JsonElement body) {
        return envelope(1, message, body == null || body.isJsonNull() ? new JsonObject() : body);
    }

    private static String p(Req r, String k) {
        String v = r.p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String required(Req r, String k, String message) {
        String v = p(r, k);
        failIf(v.isEmpty() || v.equals("null"), message);
        return v;
    }

    private static int pint(Req r, String k, int def) {
        try {
            return (int) Double.parseDouble(p(r, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double pdbl(Req r, String k) {
        try {
            return Double.parseDouble(p(r, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String phone(Req r, String k) {
        String phone = BackendServer.unBase64(required(r, k, "手机号码不能为空"));
        failIf(!phone.matches("1\\d{10}"), "非法的手机号");
        return phone;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The array under k, added to o when missing. */
    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(k, e);
        }
        return e.getAsJsonArray();
    }

    private static List<JsonObject> each(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k) && !(from.get(k) instanceof JsonNull)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static void insertFirst(JsonArray a, JsonElement e) {
        a.add(e);
        for (int i = a.size() - 1; i > 0; i--) {
            a.set(i, a.get(i - 1));
        }
        a.set(0, e);
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonObject o : each(arr(db, list))) {
            if (!id.isEmpty() && str(o, key).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject must(String list, String key, String id, String what) {
        JsonObject o = find(list, key, id);
        failIf(o == null, what + "不存在");
        return o;
    }

    /** The records of the list that pass the filter, in list order. */
    private List<JsonObject> where(String list, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : each(arr(db, list))) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The records of the list that belong to the user and pass the filter (null: all of them). */
    private List<JsonObject> mine(String list, JsonObject user, Predicate<JsonObject> filter) {
        return where(list, o -> str(o, "userid").equals(str(user, "userid")) && (filter == null || filter.test(o)));
    }

    private JsonObject page(List<JsonObject> items, Req r) {
        return page(items, pint(r, "page", 1), pint(r, "pagesize", PAGE_SIZE));
    }

    private static JsonObject page(List<JsonObject> items, int pageNo, int size) {
        pageNo = Math.max(1, pageNo);
        size = Math.max(1, size);
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(items.size(), pageNo * size); i++) {
            list.add(items.get(i));
        }
        JsonObject o = putAll(new JsonObject(), "count", items.size(), "page_size", size, "current_page", pageNo);
        o.add("list", list);
        return o;
    }

    private String nextId() {
        int id = db.has("next_id") ? db.get("next_id").getAsInt() : 90000;
        db.addProperty("next_id", id + 1);
        return String.valueOf(id);
    }

    private JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** Whose machines the user works with: a machine manager works with the boss's. */
    private JsonObject owner(JsonObject u) {
        JsonObject boss = find("users", "userid", str(u, "boss_id"));
        return boss != null ? boss : u;
    }

    /** Who may handle the owner's machines: the authorised manager, else the owner. */
    private String chargeUserId(JsonObject owner) {
        String m = str(obj(owner, "manager"), "userid");
        return m.isEmpty() ? str(owner, "userid") : m;
    }

    private void putFile(Req r, JsonObject rec, String part, String field) throws IOException {
        Upload u = r.files.get(part);
        if (u != null) {
            String url = s.saveUpload(u);
            rec.addProperty(field, url);
            rec.addProperty(field + "_thumb", url);
        }
    }

    private static boolean inArea(String want, String have) {
        if (want == null || want.isEmpty() || want.equals("0") || want.equals("100000")) {
            return true;
        }
        String prefix = want;
        while (prefix.length() > 2 && prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return have.startsWith(prefix);
    }

    private static boolean anyCommon(String a, String b) {
        List<String> bs = Arrays.asList(b.split(","));
        for (String x : a.split(",")) {
            if (!x.isEmpty() && bs.contains(x)) {
                return true;
            }
        }
        return false;
    }

    private static String join(String sep, String... parts) {
        List<String> list = new ArrayList<>();
        for (String x : parts) {
            if (!x.isEmpty()) {
                list.add(x);
            }
        }
        return String.join(sep, list);
    }

    private String typeName(int typeId) {
        for (JsonObject g : each(arr(obj(db, "typemenu"), "groups"))) {
            if (num(g, "type_id") == typeId) {
                return str(g, "name");
            }
        }
        return typeId == 100 ? "其他" : "";
    }

    private String sizeName(int sizeId) {
        for (JsonObject g : each(arr(obj(db, "typemenu"), "groups"))) {
            for (JsonObject sub : each(arr(g, "menu"))) {
                for (JsonObject size : each(arr(sub, "size"))) {
                    if (num(size, "size_id") == sizeId) {
                        return str(size, "name");
                    }
                }
            }
        }
        return "";
    }
}
