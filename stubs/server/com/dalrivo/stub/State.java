// The backend service's stand-in for tests and local runs: the data it keeps and the helpers its operations share.
package com.dalrivo.stub;

import org.json.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Everything the stand-in knows, loaded from the seed file and changed by the operations. Callers
 * lock on it (BackendServer.call does); the public fields are for tests.
 */
public class State {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** A refused operation; the message is one of the error codes in the app's ErrorMessage. */
    public static class Fail extends RuntimeException { public Fail(String code) { super(code, null, false, false); } }

    public static class Teacher { public String id, name, img, zgz; }

    public static class Lecture { public String id, name; public int length = 45; public List<String> wares = new ArrayList<>(); }

    public static class Course {
        public String id, name, grade, subject, cls, season, classic, stage, tip, content, img;
        public boolean free;
        public int fee, discountFee, listenDay;
        public LocalDate discountBegin, discountEnd;
        public List<Teacher> teachers = new ArrayList<>();
        public List<Lecture> lectures = new ArrayList<>();

        /** True while today lies in the discount window. */
        public boolean discounted() {
            LocalDate today = LocalDate.now();
            return discountFee > 0 && discountEnd != null && !today.isAfter(discountEnd)
                    && (discountBegin == null || !today.isBefore(discountBegin));
        }

        public int price() { return free ? 0 : discounted() ? discountFee : fee; }

        public String teacherNames() {
            StringBuilder sb = new StringBuilder();
            for (Teacher t : teachers) sb.append(sb.length() > 0 ? "," : "").append(t.name);
            return sb.toString();
        }

        public Lecture lecture(String id) {
            for (Lecture l : lectures) if (l.id.equals(id)) return l;
            return null;
        }
    }

    public static class CardType { public String id, name, grade, subjects, type, img; public int fee, normalFee, months; }

    public static class PrepaidCard { public String no, password, usedBy; public int value; public LocalDate expire; }

    /** A gift coupon (kind "gift", fee off) or a discount coupon (kind "sale", price times discount). */
    public static class Coupon {
        public String id, kind, serial, password, discount = "1", createdTime, commitTime = "", owner, usedBill;
        public int fee;
        public LocalDate expire;

        public int apply(int price) {
            return "gift".equals(kind) ? Math.max(0, price - fee) : (int) (price * Double.parseDouble(discount));
        }
    }

    public static class Student {
        public String id, mobile, password, ctrlCode, realName = "", email = "", gender = "", useType = "1",
                grade = "0", levelID = "", graduateDate = "", headImg = "", lastLoginTime = "";
        public int beans, score;
        /** Grade name of the free package taken, null while none was taken. */
        public String freeGrade;
        public int freeCount;
    }

    public static class StudentCard { public String id, no, studentId; public CardType type; public LocalDateTime bind, end; }

    /** A course a student holds outside cards: billId "0" for a free grant. */
    public static class Holding { public String studentId, billId; public Course course; public LocalDateTime begin, end; }

    public static class Bill {
        public String id, studentId, type, prodType, payTypeId = "6", subCardId = "", source, status = "1",
                couponType = "", couponId = "", created;
        public List<Course> courses = new ArrayList<>();
        public List<CardType> cards = new ArrayList<>();
        /** Beans bought by a top-up bill. */
        public int beans;
        public int total, rest;
        /** Set by a test to say an external payment covered the bill, so IFinishBill takes no beans. */
        public boolean paidExternally;
    }

    /** A study plan; each entry is {courseId, plan text}. */
    public static class Plan {
        public String studentId, note;
        public LocalDate start, end;
        public List<String[]> entries = new ArrayList<>();
    }

    public static class Advert { public String type, position, img; public int order; }

    public final String base;
    public final Map<String, String> grades = new LinkedHashMap<>();
    public final Map<String, String> subjects = new LinkedHashMap<>();
    /** Student grade code (7..17) to course grade code (1..6). */
    public final Map<String, String> studentGrades = new LinkedHashMap<>();
    public final List<String[]> courseClasses = new ArrayList<>();
    public final Map<String, Teacher> teachers = new LinkedHashMap<>();
    public final Map<String, Course> courses = new LinkedHashMap<>();
    public final Map<String, CardType> cardTypes = new LinkedHashMap<>();
    public final Map<String, PrepaidCard> prepaidCards = new LinkedHashMap<>();
    public final Map<String, Coupon> coupons = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final List<StudentCard> studentCards = new ArrayList<>();
    public final List<Holding> holdings = new ArrayList<>();
    public final Map<String, Bill> bills = new LinkedHashMap<>();
    public final List<Plan> plans = new ArrayList<>();
    public final List<Advert> adverts = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<Map<String, String>> loginLog = new ArrayList<>();
    /** "studentId:courseId" for every course a student has watched. */
    public final Set<String> views = new HashSet<>();
    /** Served files by path under /files/ (seed images, uploaded heads). */
    public final Map<String, byte[]> files = new HashMap<>();
    public String versionId, updateType;
    public final byte[] video = bytes(65536, 7), apk = bytes(4096, 13);

    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextStudent = 10001, nextBill = 700001, nextCard = 5001, nextHead = 1;

    /** Loads the seed JSON; base is the server's http://host:port. */
    public State(String seed, String base) throws JSONException {
        this.base = base;
        JSONObject j = new JSONObject(seed);
        strings(j.getJSONObject("grades"), grades);
        strings(j.getJSONObject("subjects"), subjects);
        strings(j.getJSONObject("studentGrades"), studentGrades);
        JSONArray a = j.getJSONArray("courseClasses");
        for (int i = 0; i < a.length(); i++) {
            courseClasses.add(new String[] { a.getJSONObject(i).getString("id"), a.getJSONObject(i).getString("name") });
        }
        JSONObject ts = j.getJSONObject("teachers");
        for (Iterator<String> it = ts.keys(); it.hasNext();) {
            String id = it.next();
            JSONObject o = ts.getJSONObject(id);
            Teacher t = new Teacher();
            t.id = id;
            t.name = o.getString("name");
            t.img = o.optString("img", "files/img/teacher.png");
            t.zgz = o.optString("zgz", "");
            teachers.put(id, t);
        }
        a = j.getJSONArray("courses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Course c = new Course();
            c.id = o.getString("id");
            c.name = o.getString("name");
            c.grade = o.getString("grade");
            c.subject = o.getString("subject");
            c.cls = o.optString("cls", "1");
            c.season = o.optString("season", "15");
            c.classic = o.optString("classic", "0");
            c.stage = o.optString("stage", "");
            c.tip = o.optString("tip", "");
            c.content = o.optString("content", c.name);
            c.img = o.optString("img", "/files/img/course.png");
            c.free = o.optBoolean("free");
            c.fee = o.optInt("fee");
            c.discountFee = o.optInt("discountFee");
            c.discountBegin = date(o.optString("discountBegin"));
            c.discountEnd = date(o.optString("discountEnd"));
            c.listenDay = o.optInt("listenDay", c.free ? 180 : 365);
            JSONArray ta = o.getJSONArray("teachers");
            for (int k = 0; k < ta.length(); k++) c.teachers.add(teachers.get(ta.getString(k)));
            // Lecture ids are the course id plus two digits, courseware ids one digit more.
            for (int n = 1, count = o.getInt("lectures"); n <= count; n++) {
                Lecture l = new Lecture();
                l.id = c.id + (n < 10 ? "0" : "") + n;
                l.name = "第" + n + "讲";
                for (int w = 1; w <= o.optInt("wares", 1); w++) l.wares.add(l.id + w);
                c.lectures.add(l);
            }
            courses.put(c.id, c);
        }
        // Every card product is sold for each of the card months; id = product id plus two-digit months.
        JSONArray months = j.getJSONArray("cardMonths");
        a = j.getJSONArray("cardProducts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            for (int k = 0; k < months.length(); k++) {
                CardType t = new CardType();
                t.months = months.getInt(k);
                t.id = o.getString("id") + (t.months < 10 ? "0" : "") + t.months;
                t.name = o.getString("name") + "（" + t.months + "个月）";
                t.grade = o.getString("grade");
                t.subjects = o.getString("subjects");
                t.type = o.getString("type");
                t.img = o.optString("img", "/files/img/card.png");
                t.fee = o.getInt("monthFee") * t.months;
                t.normalFee = o.getInt("monthNormal") * t.months;
                cardTypes.put(t.id, t);
            }
        }
        a = j.getJSONArray("prepaidCards");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            PrepaidCard p = new PrepaidCard();
            p.no = o.getString("no");
            p.password = o.getString("password");
            p.value = o.getInt("value");
            p.expire = date(o.optString("expire"));
            prepaidCards.put(p.no, p);
        }
        a = j.getJSONArray("students");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Student s = newStudent(o.getString("mobile"), o.getString("password"));
            s.realName = o.optString("realName");
            s.gender = o.optString("gender");
            s.email = o.optString("email");
            s.grade = o.optString("grade", "0");
            s.beans = o.optInt("beans");
            s.score = o.optInt("score");
        }
        a = j.getJSONArray("coupons");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Coupon c = new Coupon();
            c.id = o.getString("id");
            c.kind = o.getString("kind");
            c.serial = o.getString("serial");
            c.password = o.getString("password");
            c.fee = o.optInt("fee");
            c.discount = o.optString("discount", "1");
            c.expire = date(o.optString("expire"));
            c.createdTime = now();
            Student owner = byMobile(o.optString("owner"));
            if (owner != null) {
                c.owner = owner.id;
                c.commitTime = now();
            }
            coupons.put(c.id, c);
        }
        a = j.getJSONArray("adverts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Advert ad = new Advert();
            ad.type = o.getString("type");
            ad.position = o.getString("position");
            ad.order = o.getInt("order");
            ad.img = o.getString("img");
            adverts.add(ad);
        }
        a = j.getJSONArray("notices");
        for (int i = 0; i < a.length(); i++) notices.add(a.getJSONObject(i));
        a = j.getJSONArray("plans");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            JSONArray cs = o.getJSONArray("courses");
            String[] pairs = new String[cs.length() * 2];
            for (int k = 0; k < cs.length(); k++) {
                pairs[2 * k] = cs.getJSONArray(k).getString(0);
                pairs[2 * k + 1] = cs.getJSONArray(k).getString(1);
            }
            addPlan(byMobile(o.getString("mobile")).id, o.getString("start"), o.getString("end"), o.getString("note"), pairs);
        }
        JSONObject fs = j.getJSONObject("files");
        for (Iterator<String> it = fs.keys(); it.hasNext();) {
            String path = it.next();
            files.put(path, Base64.getDecoder().decode(fs.getString(path)));
        }
        publishVersion(j.getJSONObject("version").getString("versionId"),
                j.getJSONObject("version").optString("updateType", "0"));
    }

    // ---- test accessors

    /** The last verification code issued for a mobile (registration or reset). */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    /** Makes IgetNewMobileVersionChannel offer this version; updateType "1" forces the update. */
    public synchronized void publishVersion(String versionId, String updateType) {
        this.versionId = versionId;
        this.updateType = updateType;
    }

    public synchronized Student byMobile(String mobile) {
        for (Student s : students.values()) if (s.mobile.equals(mobile)) return s;
        return null;
    }

    /** Adds a study plan (dates yyyy-MM-dd); entries are courseId, plan text pairs. */
    public synchronized Plan addPlan(String studentId, String start, String end, String note, String... entries) {
        Plan p = new Plan();
        p.studentId = studentId;
        p.start = date(start);
        p.end = date(end);
        p.note = note;
        for (int i = 0; i + 1 < entries.length; i += 2) {
            p.entries.add(new String[] { entries[i], entries[i + 1] });
        }
        plans.add(p);
        return p;
    }

    // ---- helpers for the operations

    Student newStudent(String mobile, String password) {
        Student s = new Student();
        s.id = String.valueOf(nextStudent++);
        s.mobile = mobile;
        s.password = password;
        // Issued once; login hands out the same code.
        s.ctrlCode = String.format("%016x", random.nextLong());
        students.put(s.id, s);
        return s;
    }

    /** The student named by the id (under any of the app's spellings) whose ctrlCode matches. */
    Student auth(Map<String, String> p) {
        String id = arg(p, "studentID");
        if (id.isEmpty()) id = arg(p, "studnetId");
        if (id.isEmpty()) id = arg(p, "studentId");
        if (id.isEmpty()) throw new Fail("ParamError");
        Student s = students.get(id);
        if (s == null || !s.ctrlCode.equals(arg(p, "ctrlCode"))) throw new Fail("ctrlCodeError");
        return s;
    }

    /** A new 6-digit code for the mobile and purpose, valid for 10 minutes; printed for local runs. */
    String issueCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + purpose, new String[] { code, String.valueOf(System.currentTimeMillis() + 600000L) });
        lastCodes.put(mobile, code);
        System.out.println("[backend] verification code for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** True, and the code is used up, when it matches and has not expired. */
    boolean takeCode(String mobile, String purpose, String code) {
        String[] c = codes.get(mobile + "|" + purpose);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) return false;
        codes.remove(mobile + "|" + purpose);
        return true;
    }

    Course course(String id) {
        Course c = courses.get(id);
        if (c == null) throw new Fail("ParamError");
        return c;
    }

    /** The paid courses a card opens: its grade and one of its subjects. */
    List<Course> cardCourses(CardType t) {
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (!c.free && c.grade.equals(t.grade) && ("," + t.subjects + ",").contains("," + c.subject + ","))
                list.add(c);
        }
        return list;
    }

    /** The student's unexpired holdings, newest first. */
    List<Holding> holdings(Student s) {
        List<Holding> list = new ArrayList<>();
        for (Holding h : holdings) if (h.studentId.equals(s.id) && h.end.isAfter(LocalDateTime.now())) list.add(0, h);
        return list;
    }

    Holding holding(Student s, Course c) {
        for (Holding h : holdings(s)) if (h.course == c) return h;
        return null;
    }

    /** The student's unexpired cards, newest first. */
    List<StudentCard> cards(Student s) {
        List<StudentCard> list = new ArrayList<>();
        for (StudentCard c : studentCards)
            if (c.studentId.equals(s.id) && c.end.isAfter(LocalDateTime.now())) list.add(0, c);
        return list;
    }

    StudentCard cardFor(Student s, Course c) {
        for (StudentCard card : cards(s)) if (cardCourses(card.type).contains(c)) return card;
        return null;
    }

    boolean owns(Student s, Course c) { return holding(s, c) != null || cardFor(s, c) != null; }

    /** Claimed by the student, not used by a finished bill, not expired. */
    boolean usable(Coupon c, String studentId) {
        return studentId.equals(c.owner) && c.usedBill == null && unexpired(c.expire);
    }

    List<Coupon> usableCoupons(Student s, String kind) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons.values()) if (c.kind.equals(kind) && usable(c, s.id)) list.add(c);
        return list;
    }

    String nextBillId() { return String.valueOf(nextBill++); }

    StudentCard newCard(Student s, CardType t) {
        StudentCard c = new StudentCard();
        c.id = String.valueOf(nextCard++);
        c.no = "JK" + (80000000 + Integer.parseInt(c.id));
        c.studentId = s.id;
        c.type = t;
        c.bind = LocalDateTime.now();
        c.end = c.bind.plusMonths(t.months);
        studentCards.add(c);
        return c;
    }

    /** A new holding of the course from now, ending now until the caller extends it. */
    Holding newHolding(Student s, Course c, String billId) {
        Holding h = new Holding();
        h.studentId = s.id;
        h.course = c;
        h.billId = billId;
        h.begin = h.end = LocalDateTime.now();
        holdings.add(h);
        return h;
    }

    /** Stores an uploaded head image; returns its path, which the app puts after its own host. */
    String storeHead(Student s, byte[] png) {
        String path = "head/" + s.id + "_" + nextHead++ + ".png";
        files.put(path, png);
        return "files/" + path;
    }

    /** Bytes served under /files/: every video and APK name gets the generated bytes. */
    byte[] file(String path) {
        if (path.startsWith("video/")) return video;
        if (path.startsWith("app/") && path.endsWith(".apk")) return apk;
        return files.get(path);
    }

    String fileUrl(String path) { return base + "/files/" + path; }

    String videoUrl(String courseWareId) { return fileUrl("video/" + courseWareId + ".mp4"); }

    String gradeName(String code) { return grades.getOrDefault(code, ""); }

    String subjectName(String code) { return subjects.getOrDefault(code, ""); }

    /** A parameter trimmed; "" when absent or null. */
    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static int num(Map<String, String> p, String key, int dflt) {
        String v = arg(p, key);
        return v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    /** A JSON object from key, value pairs; a null value becomes "". */
    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** The Chinese text shown by the app for the three operations that carry errors inside their JSON. */
    static String text(String code) {
        switch (code) {
        case "ctrlCodeError":
            return "登录已失效，请重新登录";
        case "cardError":
            return "卡号或密码错误，或该卡已使用";
        case "giftError":
            return "优惠券无效、已使用或已过期";
        case "notOwned":
            return "购买后才能观看";
        default:
            return "参数错误";
        }
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String time(LocalDateTime t) { return t == null ? "" : t.format(TIME); }

    static String day(LocalDateTime t) { return t == null ? "" : t.format(DAY); }

    /** True up to and including the end day; no end never expires. */
    static boolean unexpired(LocalDate end) { return end == null || !LocalDate.now().isAfter(end); }

    static LocalDate date(String s) { return s == null || s.isEmpty() ? null : LocalDate.parse(s); }

    /** The slice of a list from offset, at most size long, clamped to the list. */
    static <T> List<T> page(List<T> list, int offset, int size) {
        offset = Math.max(0, Math.min(offset, list.size()));
        return list.subList(offset, Math.max(offset, Math.min(list.size(), offset + Math.max(0, size))));
    }

    private static void strings(JSONObject o, Map<String, String> into) throws JSONException {
        for (Iterator<String> it = o.keys(); it.hasNext();) {
            String k = it.next();
            into.put(k, o.getString(k));
        }
    }

    /** Generated stand-in bytes for videos and APKs. */
    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed + (i >> 8));
        return b;
    }
}
