// The backend service's stand-in for tests and local runs: accounts, beans, adverts, version, login log, notices.
package com.dalrivo.stub;

import org.json.*;
import java.time.*;
import java.util.*;

import static com.dalrivo.stub.State.arg;
import static com.dalrivo.stub.State.obj;

/** Operations of VP3_IStudentAction, VP3_IBeanAction, VP3_IAdvertsAction and VP3_IPadVersionAction. */
class AccountOps {
    private final State s;

    AccountOps(State s) { this.s = s; }

    void register(Map<String, BackendServer.Op> ops) {
        ops.put("IUserLogin", this::login);
        ops.put("IGetMobileCode", p -> code(p, "reg"));
        ops.put("IUserReg", this::reg);
        ops.put("IRePassWord", this::setPassword);
        ops.put("IGetMobileFoundPwd", p -> code(p, "reset"));
        ops.put("IFoundDalriVoPwdForAndroid", this::reset);
        ops.put("IUpdateStudentInfo", this::update);
        ops.put("IUploadHeadImg", this::upload);
        ops.put("IgetFreecourseNameForAndroid", this::freeNames);
        ops.put("IInsertFreeTakeCourseByType", this::takeFree);
        ops.put("IGetStudentBeanCount", p -> String.valueOf(s.auth(p).beans));
        ops.put("IBeanRecharge", this::recharge);
        ops.put("IGetHomeAdvertsList", this::adverts);
        ops.put("IgetNewMobileVersionChannel", p -> obj("versionId", s.versionId, "updateType", s.updateType,
                "url", s.fileUrl("app/dalrivo-" + s.versionId + ".apk")).toString());
        ops.put("IgetPadLoginLog", this::loginLog);
        ops.put("IGetPADNoticeInfo", this::notices);
    }

    /** The login/registration reply: every value a string. */
    private JSONObject profile(State.Student st) throws JSONException {
        return obj("studentID", st.id, "lastLoginTime", st.lastLoginTime, "realName", st.realName, "name", st.realName,
                "ctrlCode", st.ctrlCode, "mobile", st.mobile, "email", st.email, "score", String.valueOf(st.score),
                "beancount", String.valueOf(st.beans), "studentHeadImg", st.headImg, "gender", st.gender,
                "levelID", st.levelID, "graduateDate", st.graduateDate, "useType", st.useType, "grade", st.grade);
    }

    private static boolean mobile(String m) {
        return m.matches("1\\d{10}");
    }

    private String login(Map<String, String> p) throws Exception {
        State.Student st = s.byMobile(arg(p, "username"));
        if (st == null || !st.password.equals(arg(p, "password"))) return "passwordError";
        st.lastLoginTime = State.now();
        return profile(st).toString();
    }

    /** Sends (prints) a code: purpose "reg" wants a new mobile, "reset" a registered one. */
    private String code(Map<String, String> p, String purpose) {
        String m = arg(p, "mobile");
        if (!mobile(m)) return "ParamError";
        boolean known = s.byMobile(m) != null;
        if (purpose.equals("reg") && known) return "mobileExist";
        if (purpose.equals("reset") && !known) return "unBindAccountNumber";
        s.issueCode(m, purpose);
        return "success";
    }

    private String reg(Map<String, String> p) throws Exception {
        String m = arg(p, "mobile");
        String pw = arg(p, "password");
        if (!mobile(m) || pw.isEmpty()) return "ParamError";
        if (s.byMobile(m) != null) return "mobileExist";
        if (!s.takeCode(m, "reg", arg(p, "checkMobileCode"))) return "validateNoError";
        State.Student st = s.newStudent(m, pw);
        st.lastLoginTime = State.now();
        return profile(st).toString();
    }

    /** IRePassWord: sets the password of the mobile's account (the protocol carries no code or session). */
    private String setPassword(Map<String, String> p) throws Exception {
        State.Student st = s.byMobile(arg(p, "mobile"));
        if (st == null) return "unBindAccountNumber";
        if (arg(p, "password").length() < 6) return "ParamError";
        st.password = arg(p, "password");
        return obj("code", "sucess").toString();
    }

    /** IFoundDalriVoPwdForAndroid: checks the reset code and echoes the new password. */
    private String reset(Map<String, String> p) {
        State.Student st = s.byMobile(arg(p, "mobile"));
        String pw = arg(p, "password");
        if (st == null) return "unBindAccountNumber";
        if (pw.length() < 6) return "ParamError";
        if (!s.takeCode(st.mobile, "reset", arg(p, "mobileCode"))) return "validateNoError";
        st.password = pw;
        return pw;
    }

    /** Empty or "0" values leave a field unchanged. */
    private String update(Map<String, String> p) {
        State.Student st = s.auth(p);
        st.headImg = keep(arg(p, "userHeadImg"), st.headImg);
        st.realName = keep(arg(p, "realName"), st.realName);
        st.gender = keep(arg(p, "gender"), st.gender);
        st.email = keep(arg(p, "email"), st.email);
        st.useType = keep(arg(p, "userType"), st.useType);
        st.grade = keep(arg(p, "gradeId"), st.grade);
        return "success";
    }

    private static String keep(String value, String old) {
        return value.isEmpty() || value.equals("0") ? old : value;
    }

    private String upload(Map<String, String> p) {
        State.Student st = s.auth(p);
        byte[] png = Base64.getMimeDecoder().decode(arg(p, "imageBase64"));
        if (png.length == 0) return "ParamError";
        return st.headImg = s.storeHead(st, png);
    }

    private String freeNames(Map<String, String> p) throws Exception {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> e : s.studentGrades.entrySet()) {
            int n = freeCourses(e.getValue()).size();
            if (n > 0) a.put(obj("gradeId", e.getKey(), "name", s.gradeName(e.getValue()) + "全科", "courseCount", n));
        }
        return obj("season", a).toString();
    }

    private List<State.Course> freeCourses(String grade) {
        List<State.Course> list = new ArrayList<>();
        for (State.Course c : s.courses.values()) if (c.free && c.grade.equals(grade)) list.add(c);
        return list;
    }

    /** Grants the free courses of a grade (student grade code 11/14/17), once per student. */
    private String takeFree(Map<String, String> p) {
        State.Student st = s.auth(p);
        String grade = s.studentGrades.get(arg(p, "gradeId"));
        List<State.Course> free = freeCourses(grade);
        if (free.isEmpty()) return "ParamError";
        if (st.freeGrade != null) return "alreadyTaken";
        for (State.Course c : free) {
            State.Holding h = s.newHolding(st, c, "0");
            h.end = h.begin.plusDays(c.listenDay);
        }
        st.freeGrade = s.gradeName(grade);
        st.freeCount = free.size();
        return "success";
    }

    /** Prepaid-card top-up; errors go inside the JSON as text the app shows. */
    private String recharge(Map<String, String> p) throws Exception {
        State.Student st;
        try {
            st = s.auth(p);
        } catch (State.Fail f) {
            return obj("rechargeStat", false, "rechargeText", State.text(f.getMessage())).toString();
        }
        State.PrepaidCard c = s.prepaidCards.get(arg(p, "cardNO"));
        if (c == null || !c.password.equals(arg(p, "password")) || c.usedBy != null
                || !State.unexpired(c.expire)) {
            return obj("rechargeStat", false, "rechargeText", State.text("cardError")).toString();
        }
        c.usedBy = st.id;
        st.beans += c.value;
        return obj("rechargeStat", true, "rechargeText", "充值成功，获得" + c.value + "精币").toString();
    }

    /** Adverts of a (type, position); the arguments are accepted in either order (Welcome swaps them). */
    private String adverts(Map<String, String> p) throws Exception {
        String type = arg(p, "adType");
        String pos = arg(p, "adPosition");
        List<State.Advert> list = new ArrayList<>();
        for (State.Advert a : s.adverts) {
            if (a.type.equals(type) && a.position.equals(pos) || a.type.equals(pos) && a.position.equals(type))
                list.add(a);
        }
        list.sort(Comparator.comparingInt(a -> a.order));
        JSONArray a = new JSONArray();
        for (State.Advert ad : list)
            a.put(obj("imgUrl", s.fileUrl(ad.img), "linkUrl", s.fileUrl(ad.img), "order", ad.order));
        return obj("advertsList", a).toString();
    }

    private String loginLog(Map<String, String> p) {
        if (!s.students.containsKey(arg(p, "studnetId"))) return "ParamError";
        Map<String, String> row = new LinkedHashMap<>(p);
        row.put("time", State.now());
        s.loginLog.add(row);
        return "success";
    }

    /** Notices of the type newer than createdTime (no caller in the app; shape invented). */
    private String notices(Map<String, String> p) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject n : s.notices) {
            if ((arg(p, "type").isEmpty() || arg(p, "type").equals(n.optString("type")))
                    && n.optString("createdTime").compareTo(arg(p, "createdTime")) > 0) { a.put(n); }
        }
        return obj("noticeList", a).toString();
    }
}
