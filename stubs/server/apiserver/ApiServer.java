/*
 * Stand-in for the app's API server (members kept in memory),
 * written for this project from the app's calls.
 */
package apiserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;

public class ApiServer {
    static final Charset U = StandardCharsets.UTF_8;

    static class M { String id, name, nick, pw, token = UUID.randomUUID().toString(), avatar, type, mobile; }

    final List<M> members = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final Random rnd = new Random();
    HttpServer http;
    int seq, pic;

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    public synchronized String code(String mobile) { return codes.get(mobile); }

    public static void main(String[] a) {
        ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("ApiServer: http://localhost:" + s.port() + "/");
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> f = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, p, f);
            else form(new String(body, U), p);
            Object r = route(path, p, f);
            if (r == null) send(x, 404, "text/plain", "Not Found".getBytes(U));
            else if (r instanceof byte[]) send(x, 200, "image/png", (byte[]) r);
            else send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(U));
        } finally {
            x.close();
        }
    }

    synchronized Object route(String path, Map<String, String> p, Map<String, byte[]> f) {
        if (path.startsWith("/avatar/")) return avatars.get(path);
        switch (path) {
            case "/member/login": return login(p);
            case "/member/register":
                if (empty(p, "userName", "password")) return err("0x0064", "用户名和密码不能为空");
                if (find(u -> u.name.equals(p.get("userName"))) != null) return err("0x0065", "用户名已存在");
                return json(add(p.get("userName"), p.get("password"), "m2o"));
            case "/member/edit": return edit(p, f);
            case "/": return root(p);
            default: return null;
        }
    }

    String login(Map<String, String> p) {
        String pt = p.getOrDefault("platformType", "m2o");
        if (pt.isEmpty() || pt.equals("m2o")) {
            if (empty(p, "userName", "password")) return err("0x0061", "请输入用户名和密码");
            M m = find(u -> u.name.equals(p.get("userName")) && p.get("password").equals(u.pw));
            return m == null ? err("0x0062", "用户名或密码错误") : json(m);
        }
        if (empty(p, "platformReturnId", "userName")) return err("0x0063", "第三方登录参数缺失");
        String n = pt + "_" + p.get("platformReturnId");
        M m = find(u -> u.name.equals(n) && u.type.equals(pt));
        if (m == null) {
            m = add(n, null, pt);
            m.nick = p.get("userName");
            m.avatar = p.get("avatarUrl");
        }
        return json(m);
    }

    String edit(Map<String, String> p, Map<String, byte[]> f) {
        M m = find(u -> u.token.equals(p.get("accessToken")));
        if (m == null) return err("0x0066", "请先登录");
        if (!empty(p, "password")) {
            if (!p.getOrDefault("old_password", "").equals(m.pw)) return err("0x0067", "原密码错误");
            m.pw = p.get("password");
        }
        if (!empty(p, "nickName")) m.nick = p.get("nickName");
        if (f.containsKey("avatar")) {
            String k = "/avatar/" + m.id + "/" + (++pic) + ".png";
            avatars.put(k, f.get("avatar"));
            m.avatar = "http://localhost:" + port() + k;
        }
        return json(m);
    }

    String root(Map<String, String> p) {
        String mn = p.get("member_name"), pw = p.get("password"), mob = p.get("mobile");
        boolean mp = mn != null && pw != null;
        if (mp && p.containsKey("mobile_verifycode")) {
            if (!codeOk(mn, p.get("mobile_verifycode"))) return err("0x0068", "验证码错误");
            if (find(u -> mn.equals(u.mobile) || u.name.equals(mn)) != null) return err("0x0069", "该手机号已注册");
            M m = add(mn, pw, "shouji");
            m.mobile = mn;
            return json(m);
        }
        if (mp && p.containsKey("verifycode")) {
            if (!codeOk(mn, p.get("verifycode"))) return err("0x0068", "验证码错误");
            M m = find(u -> mn.equals(u.mobile));
            if (m == null) return err("0x0070", "该手机号未注册");
            m.pw = pw;
            return json(m);
        }
        if (mp && "shouji".equals(p.get("type"))) {
            M m = find(u -> mn.equals(u.mobile) && pw.equals(u.pw));
            return m == null ? err("0x0071", "手机号或密码错误") : json(m);
        }
        String nm = p.get("new_mobile");
        if (nm != null && p.containsKey("verifycode") && p.containsKey("access_token")) {
            M m = find(u -> u.token.equals(p.get("access_token")));
            if (m == null) return err("0x0066", "请先登录");
            if (!codeOk(nm, p.get("verifycode"))) return err("0x0068", "验证码错误");
            if (find(u -> u != m && nm.equals(u.mobile)) != null) return err("0x0073", "该手机号已被其他账号绑定");
            m.mobile = nm;
            return json(m);
        }
        if (mob != null && p.containsKey("verifycode"))
            return "[{\"result\":\"" + (codeOk(mob, p.get("verifycode")) ? 1 : 0) + "\"}]";
        if (mob != null) {
            if (!mob.matches("1\\d{10}")) return err("0x0072", "手机号格式不正确");
            String c = String.format("%06d", rnd.nextInt(1000000));
            codes.put(mob, c);
            System.out.println("code for " + mob + ": " + c);
            return "[{\"result\":\"1\"}]";
        }
        String tel = p.get("tel");
        if (tel != null) return "[{\"is_bind\":\"" + (find(u -> tel.equals(u.mobile)) != null ? 1 : 0) + "\"}]";
        if (p.containsKey("access_token") && p.containsKey("member_id")) {
            M m = find(u -> u.token.equals(p.get("access_token")) && u.id.equals(p.get("member_id")));
            return m == null ? err("0x0074", "用户信息不匹配") : json(m);
        }
        return err("0x0075", "未知请求");
    }

    M add(String name, String pw, String type) {
        M m = new M();
        m.id = String.valueOf(++seq);
        m.name = m.nick = name;
        m.pw = pw;
        m.type = type;
        members.add(m);
        return m;
    }

    M find(Predicate<M> t) { return members.stream().filter(t).findFirst().orElse(null); }
    boolean codeOk(String mobile, String c) { return c != null && c.equals(codes.get(mobile)); }

    static boolean empty(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).isEmpty()) return true;
        return false;
    }

    static String json(M m) {
        return "{\"memberId\":" + q(m.id) + ",\"memberName\":" + q(m.name) + ",\"nickName\":" + q(m.nick)
            + ",\"accessToken\":" + q(m.token) + ",\"avatar\":" + q(m.avatar) + ",\"type\":" + q(m.type)
            + ",\"mobile\":" + q(m.mobile) + "}";
    }

    static String err(String code, String text) { return "{\"ErrorCode\":" + q(code) + ",\"ErrorText\":" + q(text) + "}"; }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, U); } catch (IllegalArgumentException e) { return s; }
    }

    static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> f) {
        String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(b); i >= 0; ) {
            int h = s.indexOf("\r\n\r\n", i), n = s.indexOf("\r\n" + b, i + b.length());
            if (h < 0 || n < h) break;
            String head = s.substring(i, h);
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                byte[] v = Arrays.copyOfRange(body, h + 4, n);
                if (head.contains("filename=")) f.put(m.group(1), v);
                else p.put(m.group(1), new String(v, U));
            }
            i = n + 2;
        }
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
    }
}
