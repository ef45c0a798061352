/*
 * Requests arrive on daemon pool threads; update and shared-file downloads are answered directly,
 * and every other /jaitsign/ name goes through route under one lock, which returns a status code
 * and an object that Gson turns into the JSON reply. Records and temporary shares are both
 * numbered from a single counter, and they are found by sequence number, then by file location,
 * then by write time together with patient number and form name. Saving a finished record removes
 * any temporary share with the same file location. Opening a document sends its row fields and
 * text back encoded with TextConverter(1).
 */
package stubs.server;

// 병원 서버의 대역(stand-in): 실제 병원 서버를 쓸 수 없어, 앱이 부르는 호출(RetrofitService,
// ServerCheckTask, UpdateChecker, FileSyncController)만 보고 새로 쓴 작은 HTTP 서버다.
// 127.0.0.1 에서 돌고, 상태는 실행되는 동안 메모리에 두며 stubs/data/hospital.json 으로 시작한다.
// 단독 실행: java -cp <gson.jar>:<앱 classes>:<stubs classes> stubs.server.HospitalServer [포트] [데이터파일]
// 테스트/시작 코드: HospitalServer s = new HospitalServer(); int port = s.start(0); ... s.stop();

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import codec.TextConverter;

public final class HospitalServer {
    private static final ZoneId KST = ZoneId.of("Asia/Seoul");
    private static final DateTimeFormatter SHOW = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    private static final DateTimeFormatter ISO_UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final Map<String, String> TAB_LABELS = new HashMap<>();
    private static final Map<String, String> TAB_LISTS = new HashMap<>();
    private static final List<String> HIDDEN_PT_KEYS = Arrays.asList("SEL", "JUMIN_NO", "JUMIN_NO_ALL", "PT_BIRTHDAY",
            "PT_ADDRESS", "PT_PHONE", "DEPT", "WARD", "ROOM", "의사", "진단명", "수술명", "경로");

    static {
        String[] labels = {"외래", "입원", "수술", "임시저장", "기록", "임시공유", "환자"};
        for (int i = 0; i < labels.length; i++) TAB_LABELS.put(String.valueOf(i + 1), labels[i]);
        TAB_LISTS.put("1", "o"); TAB_LISTS.put("2", "i"); TAB_LISTS.put("3", "e"); TAB_LISTS.put("7", "o");
    }

    /** 저장된 문서 한 건 (기록 또는 임시공유). */
    private static final class Doc {
        final String seq;
        Map<String, String> row;
        String text = "";
        Map<String, String> images = new LinkedHashMap<>();
        Map<String, String> audio = new LinkedHashMap<>();
        Doc(String seq) { this.seq = seq; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Object lock = new Object();
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> patients = new LinkedHashMap<>();
    private final Map<String, Doc> records = new LinkedHashMap<>();
    private final Map<String, Doc> tempShares = new LinkedHashMap<>();
    private final Map<String, String> apkVersions = new LinkedHashMap<>();
    private final Map<String, byte[]> updateFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> sharedFiles = new LinkedHashMap<>();
    private final List<JsonObject> penDrawings = new ArrayList<>();
    private final SecretKey juminKey;
    private final SecureRandom random = new SecureRandom();
    private int nextSeq = 1;
    private HttpServer http;
    private boolean verbose;

    public HospitalServer() throws IOException {
        this(defaultDataFile());
    }

    public HospitalServer(Path dataFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            juminKey = generator.generateKey();
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u.getAsJsonObject(), "id"), u.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("patients")) addPatient(flat(p.getAsJsonObject()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("apk_versions").entrySet()) apkVersions.put(e.getKey(), e.getValue().getAsString());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("update_files").entrySet()) updateFiles.put(e.getKey(), utf8(e.getValue().getAsString()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("shared_files").entrySet()) sharedFiles.put(e.getKey(), utf8(e.getValue().getAsString()));
        publishVersions();
    }

    // ---------------------------------------------------------------- 시작/정지

    /** 127.0.0.1:port 에서 듣기 시작한다 (0 = 빈 포트). 실제로 묶인 포트를 돌려준다. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hospital-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** 로그인 화면의 서버 주소 칸에 넣을 주소. */
    public String address() {
        return "127.0.0.1:" + getPort();
    }

    /** 사이트의 최신 APK 버전을 바꾼다 (update_version.txt 와 그 APK 가 함께 바뀐다). 예: ("cst96_apk", "2.0"). */
    public void setApkVersion(String entry, String version) {
        synchronized (lock) {
            apkVersions.put(entry, version);
            publishVersions();
        }
    }

    /** 목록 조회(selMiddleList4)와 같은 행들의 사본: 1,2,3,7 환자, 5 기록, 6 임시공유. */
    public List<Map<String, String>> rows(String tab) {
        synchronized (lock) {
            return list(tab, new HashMap<>());
        }
    }

    public byte[] sharedFile(String name) {
        synchronized (lock) {
            return sharedFiles.get(name);
        }
    }

    public List<JsonObject> penDrawings() {
        synchronized (lock) {
            return new ArrayList<>(penDrawings);
        }
    }

    public static void main(String[] args) throws IOException {
        HospitalServer server = args.length > 1 ? new HospitalServer(Paths.get(args[1])) : new HospitalServer();
        server.verbose = true;
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("병원 서버 대역: 로그인 주소 127.0.0.1:" + port + "  (사용자: " + String.join(", ", server.users.keySet()) + ")");
    }

    private static Path defaultDataFile() throws IOException {
        String prop = System.getProperty("stubs.data");
        if (prop != null) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/data/hospital.json");
            if (Files.exists(candidate)) return candidate;
        }
        throw new IOException("stubs/data/hospital.json 을 찾지 못했습니다.");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = address();
            byte[] in = ex.getRequestBody().readAllBytes();
            String body = new String(in, StandardCharsets.UTF_8);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/update/")) {
                byte[] file;
                synchronized (lock) {
                    file = updateFiles.get(path.substring("/update/".length()));
                }
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? utf8("없는 파일") : file);
                return;
            }
            if (path.equals("/jaitsign") || path.equals("/jaitsign/")) {
                send(ex, 200, "text/plain; charset=utf-8", utf8("jaitsign"));
                return;
            }
            if (!path.startsWith("/jaitsign/")) {
                send(ex, 404, "text/plain; charset=utf-8", utf8("없는 경로"));
                return;
            }
            String name = path.substring("/jaitsign/".length());
            if (name.equals("DownloadSharedFile")) {
                byte[] file;
                synchronized (lock) {
                    file = sharedFiles.get(String.valueOf(query.get("fileName")));
                }
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? utf8("없는 파일") : file);
                return;
            }
            Object[] answer;
            synchronized (lock) {
                answer = route(name, body, query, host);
            }
            send(ex, (Integer) answer[0], "application/json; charset=utf-8", utf8(gson.toJson(answer[1])));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", utf8("서버 오류: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpServer drops idle connections after 30 s; the app's client does not retry (retryOnConnectionFailure false)
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** {상태코드, 응답 객체}. */
    private Object[] route(String name, String body, Map<String, String> q, String host) throws Exception {
        switch (name) {
            case "login2": return login(JsonParser.parseString(body).getAsJsonObject(), host);
            case "initSet": return initSet(q.get("id"), q.get("doc_save_files_yn"), host);
            case "initSet2": {
                JsonObject c = contents(body);
                return initSet(str(c, "id"), str(c, "doc_save_files_yn"), host);
            }
            case "selMiddleList4": return ok(list(q.get("tab"), q));
            case "GetDatetime": return ok(LocalDateTime.now(ZoneOffset.UTC).format(ISO_UTC));
            case "DecryptJuminAll": return ok(decryptJumin(body.trim().startsWith("\"") ? JsonParser.parseString(body).getAsString() : body.trim()));
            case "DocSend2": return ok(result(saveRecord(contents(body), false)));
            case "DocSendimg": return ok(result(saveRecord(contents(body), true)));
            case "Doc_temshare_save": return ok(result(saveTempShare(contents(body))));
            case "Doctemshare_Update": return ok(openDoc(tempShares, info(contents(body), "formInfo"), "임시공유 문서를 찾지 못했습니다."));
            case "DocComple_Update": return ok(openDoc(records, info(contents(body), "formInfo"), "완료본 기록을 찾지 못했습니다."));
            case "Doc_temshare_save_delete": {
                Doc doc = find(tempShares, info(contents(body), "formInfo"));
                if (doc != null) tempShares.remove(doc.seq);
                return ok(result(doc != null ? "성공" : "삭제할 임시공유를 찾지 못했습니다."));
            }
            case "DeleteDoc": {
                JsonObject c = contents(body);
                if (!users.containsKey(str(c, "userId"))) return ok(result("삭제 권한이 없습니다."));
                Doc doc = find(records, info(c, "docInfo"));
                if (doc != null) records.remove(doc.seq);
                return ok(result(doc != null ? "삭제되었습니다." : "삭제할 기록을 찾지 못했습니다."));
            }
            case "DocPreView": {
                Doc doc = find(records, info(contents(body), "formInfo"));
                return ok(doc != null ? new LinkedHashMap<>(doc.images) : result("기록을 찾지 못했습니다."));
            }
            case "SAPtAdd": return ok(result(patientAdd(info(contents(body), "pt"))));
            case "SAPtEdit": {
                JsonObject c = contents(body);
                return ok(result(patientChange(info(c, "ex_pt"), info(c, "pt"))));
            }
            case "SAPtRemove": return ok(result(patientChange(info(contents(body), "pt"), null)));
            case "SavePenDrawing": {
                JsonObject drawing = JsonParser.parseString(body).getAsJsonObject();
                boolean saved = !str(drawing, "id").isEmpty();
                if (saved) penDrawings.add(drawing.deepCopy());
                drawing.addProperty("result", saved ? "성공" : "실패");
                return ok(drawing);
            }
            case "UploadToServer": {
                JsonObject c = contents(body);
                String file = safeName(str(c, "fileName"));
                if (file.isEmpty()) return ok(resultString("실패 - 파일 이름이 올바르지 않습니다."));
                sharedFiles.put(file, Base64.getMimeDecoder().decode(str(c, "fileContentBase64")));
                return ok(resultString("성공"));
            }
            case "DownloadFromServer": return ok(downloadList(contents(body)));
            default: return new Object[]{404, result("없는 기능: " + name)};
        }
    }

    // ---------------------------------------------------------------- 로그인, 초기설정

    private Object[] login(JsonObject login, String host) {
        JsonObject user = users.get(str(login, "idnumber"));
        if (user == null || !str(user, "password").equals(str(login, "password"))) {
            return new Object[]{401, result("아이디 또는 비밀번호가 일치하지 않습니다.")};
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("idnumber", str(user, "id"));
        for (String key : new String[]{"name", "hospital", "cst", "deptcode"}) answer.put(key, str(user, key));
        answer.put("hos_logo", "");
        answer.put("updatelink", "http://" + host + "/" + str(user, "updatelink"));
        return ok(answer);
    }

    private Object[] initSet(String id, String savedFiles, String host) {
        if (id == null || !users.containsKey(id)) return new Object[]{404, result("없는 사용자입니다.")};
        Set<String> have = new HashSet<>(Arrays.asList(String.valueOf(savedFiles).split(",")));
        JsonObject out = new JsonObject();
        out.add("deptcode", seed.get("departments"));
        out.add("wardcode", seed.get("wards"));
        out.add("drcode", null);
        JsonObject lists = seed.getAsJsonObject("middlelist");
        for (String k : new String[]{"o", "i", "e", "t", "s"}) out.add("middlelist_" + k, lists.get(k));
        JsonArray bottom = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("code", str(cat, "code"));
            item.addProperty("name", str(cat, "name"));
            item.addProperty("itemType", "category");
            bottom.add(item);
            for (JsonElement f : cat.getAsJsonArray("forms")) {
                JsonObject form = f.getAsJsonObject();
                JsonObject entry = new JsonObject();
                for (String k : new String[]{"code", "name", "version"}) entry.addProperty(k, str(form, k));
                entry.addProperty("itemType", "form");
                entry.addProperty("parentItemId", Long.parseLong(str(cat, "code")));
                // 기기의 doc_save 에 <code>_<version>.ept 가 없을 때만 서식 본문을 보낸다.
                if (!have.contains(str(form, "code") + "_" + str(form, "version"))) entry.addProperty("formdata", str(form, "template"));
                bottom.add(entry);
            }
        }
        out.add("bottomlist", bottom);
        JsonArray init = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("initdata")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("name", str(item, "name").replace("{host}", host));
            init.add(item);
        }
        out.add("initdata", init);
        return ok(out);
    }

    // ---------------------------------------------------------------- 목록

    private List<Map<String, String>> list(String tab, Map<String, String> q) {
        List<Map<String, String>> source = new ArrayList<>();
        String dateKey;
        if ("5".equals(tab)) {
            for (Doc d : records.values()) source.add(d.row);
            dateKey = "작성일시";
        } else if ("6".equals(tab)) {
            for (Doc d : tempShares.values()) source.add(d.row);
            dateKey = "임시저장일시";
        } else {
            source = patients.getOrDefault(String.valueOf(tab), new ArrayList<>());
            dateKey = "2".equals(tab) ? "입원일" : "3".equals(tab) ? "수술일자" : "진료일";
        }
        String start = date(q.get("startDate")), end = date(q.get("endDate"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : source) {
            String day = row.getOrDefault(dateKey, "");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!any(q.get("ptno")) && !row.getOrDefault("환자번호", "").contains(q.get("ptno"))) continue;
            if (!any(q.get("name")) && !row.getOrDefault("성명", "").contains(q.get("name"))) continue;
            if (!any(q.get("deptcode")) && !q.get("deptcode").equals(row.get("DEPT"))) continue;
            if (!any(q.get("wardcode")) && !q.get("wardcode").equals(row.get("WARD"))) continue;
            if (start != null && day.compareTo(start) < 0) continue;
            if (end != null && day.compareTo(end) > 0) continue;
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    /** 빈 값과 "전체"는 거르지 않는다. */
    private static boolean any(String v) {
        return v == null || v.trim().isEmpty() || v.equals("전체") || v.equals("null");
    }

    private static String date(String v) {
        return v != null && v.trim().matches("\\d{4}-\\d{2}-\\d{2}.*") ? v.trim().substring(0, 10) : null;
    }

    // ---------------------------------------------------------------- 환자

    private void addPatient(Map<String, String> pt) {
        patients.computeIfAbsent(pt.get("tab"), k -> new ArrayList<>()).add(patientRow(pt));
    }

    /** SAPtAdd/시작 데이터의 pt 필드(ptno, ptname, jumin1=생년월일 8자리, jumin2, dept, date, ...)로 탭의 열을 갖춘 행을 만든다. */
    private Map<String, String> patientRow(Map<String, String> pt) {
        String tab = pt.getOrDefault("tab", "1");
        String j1 = pt.getOrDefault("jumin1", ""), j2 = pt.getOrDefault("jumin2", "");
        String birth = j1.length() == 8 ? j1.substring(0, 4) + "-" + j1.substring(4, 6) + "-" + j1.substring(6) : j1;
        String jumin = (j1.length() == 8 ? j1.substring(2) : j1) + "-" + j2;
        String day = day(pt.getOrDefault("date", ""));
        String dept = pt.getOrDefault("dept", ""), doctor = pt.getOrDefault("doctor", "");
        String ward = pt.getOrDefault("ward", ""), room = pt.getOrDefault("room", "");
        String age = "";
        if (j1.length() == 8) {
            LocalDate b = LocalDate.of(Integer.parseInt(j1.substring(0, 4)), Integer.parseInt(j1.substring(4, 6)), Integer.parseInt(j1.substring(6)));
            age = String.valueOf(java.time.Period.between(b, LocalDate.now()).getYears());
        }
        Map<String, String> all = new LinkedHashMap<>();
        all.put("SEL", "");
        all.put("병동", ward); all.put("호실", room);
        all.put("환자번호", pt.getOrDefault("ptno", "")); all.put("성명", pt.getOrDefault("ptname", ""));
        all.put("생년월일", birth);
        all.put("진", ""); all.put("임", ""); all.put("처", "");
        all.put("진료과", dept); all.put("재원과", dept); all.put("수술과", dept);
        all.put("성별", "1357".indexOf(j2.isEmpty() ? 'x' : j2.charAt(0)) >= 0 ? "M" : "F");
        all.put("나이", age);
        all.put("의사", doctor); all.put("집도의1", doctor); all.put("DR_NAME", doctor);
        all.put("진료일", day); all.put("입원일", day); all.put("수술일자", day); all.put("확정일자", day); all.put("입원/진료일", day);
        all.put("IPDOPD", ward.isEmpty() ? "O" : "I");
        all.put("보험구분", "11");
        all.put("JUMIN_NO", jumin);
        all.put("JUMIN_NO_ALL", encryptJumin(jumin));
        all.put("PT_BIRTHDAY", birth); all.put("PT_ADDRESS", pt.getOrDefault("address", "")); all.put("PT_PHONE", pt.getOrDefault("phone", ""));
        all.put("PT_HOME_PHONE", ""); all.put("PT_EMAIL", "");
        all.put("DEPT", dept); all.put("WARD", ward); all.put("ROOM", room);
        all.put("진단명", pt.getOrDefault("diagnosis", "")); all.put("수술명", pt.getOrDefault("operation", ""));
        all.put("경로", pt.getOrDefault("경로", ""));
        // 탭의 middlelist 열과 숨은 열만 남긴다.
        List<String> keep = new ArrayList<>(HIDDEN_PT_KEYS);
        keep.addAll(Arrays.asList(str(seed.getAsJsonObject("middlelist").getAsJsonObject(TAB_LISTS.getOrDefault(tab, "o")), "colnm").split("-")));
        all.keySet().retainAll(keep);
        return all;
    }

    private String patientAdd(Map<String, String> pt) {
        List<Map<String, String>> rows = patients.computeIfAbsent(pt.getOrDefault("tab", "1"), k -> new ArrayList<>());
        for (Map<String, String> row : rows) {
            if (row.get("환자번호").equals(pt.get("ptno"))) return "이미 등록된 환자번호입니다.";
        }
        if (pt.getOrDefault("경로", "").isEmpty()) pt.put("경로", "SAPtAdd");
        rows.add(patientRow(pt));
        return "성공";
    }

    /** 수정(next != null) 또는 삭제. 앱에서 추가한 환자(경로가 있는 행)만 바꿀 수 있다. */
    private String patientChange(Map<String, String> old, Map<String, String> next) {
        List<Map<String, String>> rows = patients.getOrDefault(old.getOrDefault("tab", "1"), new ArrayList<>());
        for (Iterator<Map<String, String>> it = rows.iterator(); it.hasNext(); ) {
            Map<String, String> row = it.next();
            if (!row.get("환자번호").equals(old.get("ptno"))) continue;
            if (row.getOrDefault("경로", "").isEmpty()) return "동의서추가환자가 아닙니다";
            if (next == null) {
                it.remove();
            } else {
                if (next.getOrDefault("경로", "").isEmpty()) next.put("경로", row.get("경로"));
                if (next.getOrDefault("ptno", "").isEmpty()) next.put("ptno", row.get("환자번호"));
                rows.set(rows.indexOf(row), patientRow(next));
            }
            return "성공";
        }
        return "환자를 찾지 못했습니다.";
    }

    // ---------------------------------------------------------------- 문서

    /** DocSend2(새 기록) / DocSendimg(기록탭: 같은 서식지순번 기록을 고친다). 답: "성공 yyyy-MM-dd_HH-mm-ss". */
    private String saveRecord(JsonObject c, boolean recordTab) {
        Map<String, String> info = info(c, "formInfo");
        String text = documentText(c);
        if (text.isEmpty()) return "실패 - 서식 본문이 없습니다.";
        Doc doc = recordTab ? find(records, info) : null;
        LocalDateTime now = LocalDateTime.now(KST);
        LocalDateTime saved = now;
        try {
            saved = LocalDateTime.parse(info.getOrDefault("save_date", ""), SHOW);
        } catch (Exception ignore) {
            // save_date 가 없거나 형식이 다르면 서버 시각
        }
        if (doc == null) {
            doc = new Doc(String.valueOf(nextSeq++));
            records.put(doc.seq, doc);
        } else {
            saved = LocalDateTime.parse(doc.row.get("작성일시"), SHOW);
        }
        Map<String, String> row = docRow(info, doc.seq);
        row.put("작성일시", saved.format(SHOW));
        row.put("최종저장일시", now.format(SHOW));
        row.put("저장여부", "완료");
        fill(doc, row, text, c);
        // 임시공유로 쓰던 문서를 완료하면 임시공유 목록에서 빠진다.
        String place = info.getOrDefault("파일위치", "");
        tempShares.values().removeIf(t -> !place.isEmpty() && place.equals(t.row.get("파일위치")));
        return "성공 " + saved.format(STAMP);
    }

    /** Doc_temshare_save: 같은 파일위치/서식지순번이면 갱신, 아니면 새 임시공유. */
    private String saveTempShare(JsonObject c) {
        Map<String, String> info = info(c, "formInfo");
        String text = documentText(c);
        if (text.isEmpty()) return "실패 - 서식 본문이 없습니다.";
        LocalDateTime now = LocalDateTime.now(KST);
        Doc doc = find(tempShares, info);
        Map<String, String> row = docRow(info, doc != null ? doc.seq : String.valueOf(nextSeq++));
        if (doc == null) {
            doc = new Doc(row.get("서식지순번"));
            tempShares.put(doc.seq, doc);
            row.put("파일위치", "doc_temshare_save/" + now.format(STAMP) + "_" + row.get("환자번호") + "_" + row.get("성명") + "_" + formAttr(text, "id"));
            row.put("최초임시저장", info.getOrDefault("최초임시저장", "").isEmpty() ? now.format(SHOW) : info.get("최초임시저장"));
        } else {
            row.put("파일위치", doc.row.get("파일위치"));
            row.put("최초임시저장", doc.row.get("최초임시저장"));
            row.put("작성자", doc.row.get("작성자"));
        }
        row.put("임시저장일시", now.format(SHOW));
        row.put("최종저장일시", now.format(SHOW));
        row.put("저장여부", "미완료");
        fill(doc, row, text, c);
        return "성공 " + now.format(STAMP);
    }

    /** 목록에 보일 열을 더한 문서 행. */
    private static Map<String, String> docRow(Map<String, String> info, String seq) {
        Map<String, String> row = new LinkedHashMap<>(info);
        row.remove("임시파일위치");
        row.put("서식지순번", seq);
        String name = first(info.get("ptname"), info.get("성명"), info.get("환자명"));
        row.put("환자번호", first(info.get("ptno"), info.get("환자번호")));
        row.put("성명", name);
        row.put("환자명", name);
        row.put("서식명", first(info.get("doc_name"), info.get("서식명"), info.get("sign_code")));
        row.put("진료과", first(info.get("DEPT"), info.get("진료과")));
        row.put("성별", first(info.get("sex"), info.get("성별")));
        row.put("나이", first(info.get("age"), info.get("나이")));
        row.put("작성타입", TAB_LABELS.getOrDefault(info.get("tab"), first(info.get("작성타입"))));
        row.put("작성자", first(info.get("작성자"), info.get("writer_id"), info.get("최종작성자")));
        row.put("최종작성자", first(info.get("최종작성자"), info.get("writer_id")));
        return row;
    }

    private void fill(Doc doc, Map<String, String> row, String text, JsonObject c) {
        row.put("form_id", formAttr(text, "id"));
        row.put("form_version", formAttr(text, "version"));
        doc.row = row;
        doc.text = text;
        doc.images = flat(object(c.get("imgstr")));
        doc.audio = flat(object(c.get("record_json")));
    }

    /** Doctemshare_Update / DocComple_Update: 저장된 문서를 앱의 문서 암호(codec.TextConverter)로 싸서 돌려준다. */
    private Map<String, Object> openDoc(Map<String, Doc> store, Map<String, String> info, String notFound) throws Exception {
        Doc doc = find(store, info);
        Map<String, Object> out = new LinkedHashMap<>();
        if (doc == null) {
            out.put("resultString", notFound);
            return out;
        }
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> e : doc.row.entrySet()) {
            String v = e.getValue();
            if (v.contains("\",") || v.contains("\"/rowdata") || e.getKey().contains(":\"")) continue;
            if (header.length() > 0) header.append("\",");
            header.append(e.getKey()).append(":\"").append(v);
        }
        out.put("resultString", "성공");
        out.put("docstr", new TextConverter(1).encode(header + "\"/rowdata" + doc.text));
        out.put("서식지순번", doc.seq);
        out.put("matched_file_name", doc.row.getOrDefault("작성일시", "").replace(" ", "-").replace(":", "-") + "_" + doc.row.get("환자번호") + "_" + doc.row.get("성명"));
        out.put("matched_save_datetime", first(doc.row.get("작성일시"), doc.row.get("임시저장일시")));
        out.put("match_reason", "서식지순번 " + doc.seq);
        if (!doc.row.get("form_id").isEmpty()) out.put("sign_code", doc.row.get("form_id"));
        out.put("form_id", doc.row.get("form_id"));
        out.put("form_version", doc.row.get("form_version"));
        return out;
    }

    /** 서식지순번, 파일위치, (작성일시+환자번호+서식명) 순으로 찾는다. */
    private static Doc find(Map<String, Doc> store, Map<String, String> info) {
        String seq = info.getOrDefault("서식지순번", "");
        if (store.containsKey(seq)) return store.get(seq);
        for (Doc d : store.values()) {
            String place = info.getOrDefault("파일위치", "");
            if (!place.isEmpty() && place.equals(d.row.get("파일위치"))) return d;
        }
        for (Doc d : store.values()) {
            if (!info.getOrDefault("작성일시", "").isEmpty() && info.get("작성일시").equals(d.row.get("작성일시"))
                    && d.row.get("환자번호").equals(first(info.get("환자번호"), info.get("ptno")))
                    && d.row.get("서식명").equals(first(info.get("서식명"), info.get("doc_name")))) return d;
        }
        return null;
    }

    /** buildFp 의 doc_complete_json = {"doc_complete_json": Base64(문서 파일)}. */
    private static String documentText(JsonObject c) {
        JsonObject holder = object(c.get("doc_complete_json"));
        String b64 = str(holder, "doc_complete_json");
        return b64.isEmpty() ? "" : new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static String formAttr(String text, String attr) {
        Matcher tag = Pattern.compile("<form-info\\s([^>]*)>").matcher(text);
        if (!tag.find()) return "";
        Matcher m = Pattern.compile("(?:^|\\s)" + attr + "=\"([^\"]*)\"").matcher(tag.group(1));
        return m.find() ? m.group(1) : "";
    }

    // ---------------------------------------------------------------- 파일 동기화, 업데이트

    private Map<String, Object> downloadList(JsonObject c) {
        Map<String, Long> local = new HashMap<>();
        JsonElement files = c.get("files");
        if (files != null && files.isJsonArray()) {
            for (JsonElement f : files.getAsJsonArray()) {
                local.put(str(f.getAsJsonObject(), "name"), f.getAsJsonObject().has("size") ? f.getAsJsonObject().get("size").getAsLong() : -1L);
            }
        }
        List<Map<String, Object>> wanted = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : sharedFiles.entrySet()) {
            Long size = local.get(e.getKey());
            if (size == null || size != e.getValue().length) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("fileName", e.getKey());
                f.put("fileSize", e.getValue().length);
                wanted.add(f);
            }
        }
        Map<String, Object> out = resultString("성공");
        out.put("files", wanted);
        return out;
    }

    /** "logs/" 아래는 하위 경로를 두고, 나머지는 파일 이름만. ".." 은 거절(""). */
    private static String safeName(String name) {
        String n = name.replace('\\', '/').replaceAll("^/+", "");
        if (n.isEmpty() || Arrays.asList(n.split("/")).contains("..")) return "";
        return n.toLowerCase().startsWith("logs/") ? "logs/" + n.substring(5) : n.substring(n.lastIndexOf('/') + 1);
    }

    private void publishVersions() {
        StringBuilder txt = new StringBuilder();
        for (Map.Entry<String, String> e : apkVersions.entrySet()) {
            if (txt.length() > 0) txt.append(",");
            txt.append(e.getKey()).append(":").append(e.getValue());
            updateFiles.put("update_version/" + e.getValue() + ".apk", utf8("jaitsign APK (stand-in) " + e.getValue()));
        }
        updateFiles.put("update_version/update_version.txt", utf8(txt.toString()));
    }

    // ---------------------------------------------------------------- 주민번호 (서버 자신의 키)

    private String encryptJumin(String plain) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, juminKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(utf8(plain));
            byte[] all = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decryptJumin(String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, juminKey, new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "실패";
        }
    }

    // ---------------------------------------------------------------- 작은 도구

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    private static Map<String, Object> result(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", text);
        return m;
    }

    private static Map<String, Object> resultString(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultString", text);
        return m;
    }

    /** 앱의 본문 {"contents": "<JSON 문자열>"} 을 풀어 안쪽 객체를 준다. */
    private static JsonObject contents(String body) {
        JsonObject outer = object(JsonParser.parseString(body));
        return outer.has("contents") ? object(outer.get("contents")) : outer;
    }

    /** 객체이거나 JSON 문자열로 든 객체. Data 직렬화({"map": {...}})면 그 map. */
    private static Map<String, String> info(JsonObject c, String key) {
        JsonObject o = object(c.get(key));
        if (o.has("map") && o.get("map").isJsonObject()) o = o.getAsJsonObject("map");
        return flat(o);
    }

    private static JsonObject object(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonPrimitive()) {
            JsonElement inner = JsonParser.parseString(e.getAsString());
            return inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
        }
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.trim().isEmpty()) return v;
        return "";
    }

    /** "20261216", "2026-12-16", "today", "today-3" -> yyyy-MM-dd (today = 이 JVM 의 오늘, 앱의 날짜 선택과 같은 시간대). */
    private static String day(String v) {
        Matcher rel = Pattern.compile("today([+-]\\d+)?").matcher(v);
        if (rel.matches()) return LocalDate.now().plusDays(rel.group(1) == null ? 0 : Long.parseLong(rel.group(1))).toString();
        String digits = v.replace("-", "");
        return digits.length() == 8 ? digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6) : v;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
