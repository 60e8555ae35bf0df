// The backend service's stand-in for tests and local runs: courses, videos, cards, study plans.
package com.dalrivo.stub;

import org.json.*;
import java.time.LocalDate;
import java.util.*;

import static com.dalrivo.stub.State.arg;
import static com.dalrivo.stub.State.obj;

/** Operations of VP3_ICourseInfoAction and VP3_ICardAction. */
class CourseOps {
    private final State s;

    CourseOps(State s) { this.s = s; }

    void register(Map<String, BackendServer.Op> ops) {
        ops.put("IGetCourseList", this::list);
        ops.put("IGetCourseFirstClass", this::classes);
        ops.put("IGetCourseInfo", this::info);
        ops.put("IGetFreeCourseVideoUrl", this::freeVideo);
        ops.put("IGetStudyCourseList", this::studyList);
        ops.put("IGetStudentCardCourseList", this::cardCourses);
        ops.put("IGetStudyCourse", this::studyCourse);
        ops.put("IGetVideoUrl", this::video);
        ops.put("IGetStudentMyJHIndexInfo", this::index);
        ops.put("IGetStudentCourseCount", p -> obj("studentcourseCount", s.holdings(s.auth(p)).size()).toString());
        ops.put("IGetStudentFreeCourseInfo", this::freeInfo);
        ops.put("IGetStudentCardList", this::myCards);
        ops.put("IGetCardClanListForAndroid", this::catalogue);
        ops.put("IGetStudyProgramList", p -> plans(p, true));
        ops.put("IGetStudyProgramHistoryList", p -> plans(p, false));
        ops.put("IGetStudyProgramCount", p -> String.valueOf(plans(s.auth(p), true).size()));
    }

    /** A filter value: "", "0" and "255" match everything. */
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals("255") || filter.equals(value);
    }

    /** The catalogue: isFree "0" lists free courses, anything else paid ones; beginIndex is an offset. */
    private String list(Map<String, String> p) throws Exception {
        String grade = arg(p, "Grade");
        String subject = arg(p, "Subject");
        String cls = arg(p, "firstCourseClass");
        boolean paid = !arg(p, "isFree").equals("0");
        List<State.Course> found = new ArrayList<>();
        for (State.Course c : s.courses.values()) {
            if (c.free != paid && any(grade, c.grade) && any(subject, c.subject) && (!paid || any(cls, c.cls)))
                found.add(c);
        }
        JSONArray a = new JSONArray();
        for (State.Course c : State.page(found, State.num(p, "beginIndex", 0), State.num(p, "pagesize", 10))) {
            a.put(obj("courseID", c.id, "courseName", c.name, "teacher", c.teacherNames(), "subject",
                    s.subjectName(c.subject), "grade", s.gradeName(c.grade), "courseImgUrl", c.img, "isFree", c.free ? 0 : 1,
                    "isDiscount", c.discounted() ? 1 : 0, "fee", c.fee, "discountFee", c.discountFee,
                    "firstCourseClass", c.cls, "discountEndDate",
                    (c.discountEnd != null ? c.discountEnd : LocalDate.now()).toString()));
        }
        return obj("coursercount", found.size(), "courseList", a).toString();
    }

    private String classes(Map<String, String> p) throws Exception {
        JSONArray a = new JSONArray();
        for (String[] c : s.courseClasses)
            a.put(obj("courseClassID", Integer.parseInt(c[0]), "courseClassName", c[1]));
        return obj("firstClass", a).toString();
    }

    /** One lecture with its coursewares; a courseware's lectureNO is its section number, from 1. */
    private JSONObject lectureRow(State.Lecture l, String key, Object value) throws JSONException {
        JSONArray wares = new JSONArray();
        for (int i = 0; i < l.wares.size(); i++)
            wares.put(obj("courseWareID", l.wares.get(i), "lectureNO", String.valueOf(i + 1)));
        return obj("lectureID", l.id, "lectureName", l.name, key, value, "courseWareList", wares);
    }

    private String info(Map<String, String> p) throws Exception {
        State.Course c = s.course(arg(p, "courseId"));
        JSONArray lectures = new JSONArray();
        for (State.Lecture l : c.lectures) lectures.put(lectureRow(l, "length", l.length));
        int learners = 0;
        for (State.Holding h : s.holdings) if (h.course == c) learners++;
        String trial = s.videoUrl(c.lectures.get(0).wares.get(0));
        return obj("courseID", c.id, "courseName", c.name, "grade", s.gradeName(c.grade), "courseImgUrl", c.img,
                "teacher", c.teacherNames(), "teacherZgz", c.teachers.get(0).zgz, "fee", c.fee, "discountFee",
                c.discountFee, "isDiscount", c.discounted() ? 1 : 0, "isFree", c.free ? 0 : 1, "lectureCount",
                c.lectures.size(), "discountBeginDate", c.discountBegin == null ? "" : c.discountBegin.toString(),
                "discountEndDate", c.discountEnd == null ? "" : c.discountEnd.toString(), "totalDay",
                String.valueOf(c.listenDay), "courseContent", c.content, "subject", s.subjectName(c.subject),
                "tryLinkGood", trial, "tryLinkPoor", trial, "learner", String.valueOf(learners), "lectureList",
                lectures).toString();
    }

    /**
     * The courseware asked for: by id, or (id empty or "0") by section number jie, counted from 1;
     * a missing or out-of-range number gives the first.
     */
    private static String ware(State.Lecture l, String wareId, String jie) {
        if (l.wares.contains(wareId)) return wareId;
        if (!wareId.isEmpty() && !wareId.equals("0")) throw new State.Fail("ParamError");
        int i = jie.matches("\\d+") ? Integer.parseInt(jie) - 1 : 0;
        return l.wares.get(i >= 0 && i < l.wares.size() ? i : 0);
    }

    /** Free courses, the first two lectures of a paid course with more than 7, or owned courses. */
    private String freeVideo(Map<String, String> p) throws Exception {
        try {
            State.Student st = s.auth(p);
            State.Course c = s.course(arg(p, "courseID"));
            State.Lecture l = c.lecture(arg(p, "lectureID"));
            if (l == null) throw new State.Fail("ParamError");
            String ware = ware(l, arg(p, "courseWareID"), "");
            boolean trial = c.lectures.indexOf(l) < 2 && c.lectures.size() > 7;
            if (!c.free && !trial && !s.owns(st, c)) throw new State.Fail("notOwned");
            s.views.add(st.id + ":" + c.id);
            return obj("returnStat", "true", "videoUrl", s.videoUrl(ware)).toString();
        } catch (State.Fail f) {
            return obj("returnStat", "false", "errorText", State.text(f.getMessage())).toString();
        }
    }

    /** The study-list row of a course. */
    private JSONObject row(State.Course c) throws JSONException {
        JSONArray ts = new JSONArray();
        for (State.Teacher t : c.teachers) ts.put(obj("teacherImg", t.img, "teacherName", t.name));
        JSONObject row = obj("courseID", c.id, "courseName", c.name, "teacherName", c.teacherNames(), "lectureCount",
                c.lectures.size(), "subject", s.subjectName(c.subject), "grade", s.gradeName(c.grade),
                "secondCourseClassStr", c.season, "teacherlistInfo", ts, "iOSImg", c.img, "isClassic", c.classic,
                "stageId", c.stage, "listenDay", c.listenDay);
        if (c.season.isEmpty()) row.remove("secondCourseClassStr"); // a course outside any season has none
        return row;
    }

    /** Courses held outside cards; billId "0" marks a free grant. */
    private String studyList(Map<String, String> p) throws Exception {
        JSONArray a = new JSONArray();
        for (State.Holding h : s.holdings(s.auth(p))) {
            a.put(row(h.course).put("billId", h.billId).put("beginDate", State.day(h.begin))
                    .put("endTime", State.day(h.end)));
        }
        return obj("courseList", a).toString();
    }

    /** The student's card by number, or by card type when the number is empty. */
    private State.StudentCard card(State.Student st, String no, String typeId) {
        for (State.StudentCard c : s.cards(st))
            if (no.isEmpty() ? c.type.id.equals(typeId) : c.no.equals(no)) return c;
        throw new State.Fail("notOwned");
    }

    private String cardCourses(Map<String, String> p) throws Exception {
        State.StudentCard card = card(s.auth(p), arg(p, "cardNO"), arg(p, "cardClanTypeID"));
        JSONArray a = new JSONArray();
        for (State.Course c : s.cardCourses(card.type)) {
            a.put(obj("courseID", c.id, "courseName", c.name, "systemtipID", c.tip, "teacherName", c.teacherNames(),
                    "grade", s.gradeName(c.grade), "subject", s.subjectName(c.subject), "bindTime",
                    State.time(card.bind), "endTime", State.time(card.end), "lectureCount", c.lectures.size()));
        }
        return obj("studentCardCourseList", a).toString();
    }

    private State.Course owned(State.Student st, Map<String, String> p) {
        State.Course c = s.course(arg(p, "courseID"));
        if (!s.owns(st, c)) throw new State.Fail("notOwned");
        return c;
    }

    private String studyCourse(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        State.Course c = owned(st, p);
        State.Holding h = s.holding(st, c);
        JSONArray lectures = new JSONArray();
        for (int i = 0; i < c.lectures.size(); i++)
            lectures.put(lectureRow(c.lectures.get(i), "lectureNO", String.valueOf(i + 1)));
        return obj("courseID", c.id, "courseName", c.name, "teacherImg", c.img, "teacherName", c.teacherNames(),
                "subject", s.subjectName(c.subject), "grade", s.gradeName(c.grade), "billID", h == null ? "0" : h.billId,
                "lectureList", lectures).toString();
    }

    /** An owned course's video; getWay (1 listen, 2 download), billID and the card are not needed to decide. */
    private String video(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        State.Course c = owned(st, p);
        State.Lecture l = arg(p, "lectureID").isEmpty() ? c.lectures.get(0) : c.lecture(arg(p, "lectureID"));
        if (l == null) throw new State.Fail("ParamError");
        String ware = ware(l, arg(p, "courseWareID"), arg(p, "jie"));
        s.views.add(st.id + ":" + c.id);
        return obj("videoUrl", s.videoUrl(ware)).toString();
    }

    /** Counts (courses held directly, cards) and up to 10 recent courses, card courses with their card. */
    private String index(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        List<State.Holding> held = s.holdings(st);
        List<State.StudentCard> cards = s.cards(st);
        JSONArray all = new JSONArray();
        for (State.Holding h : held)
            all.put(row(h.course).put("beginDate", State.day(h.begin)).put("endTime", State.day(h.end)));
        for (State.StudentCard card : cards) {
            for (State.Course c : s.cardCourses(card.type)) {
                all.put(row(c).put("beginDate", State.day(card.bind)).put("endTime", State.day(card.end))
                        .put("cardNO", card.no).put("cardClanTypeID", card.type.id));
            }
        }
        JSONArray recent = new JSONArray();
        for (int i = 0; i < all.length() && i < 10; i++) recent.put(all.get(i));
        return obj("courseCount", held.size(), "cardClanCount", cards.size(), "courseList", recent).toString();
    }

    /** Code "none" while no free package was taken (an invented value: only "success" is read). */
    private String freeInfo(Map<String, String> p) throws Exception {
        State.Student st = s.auth(p);
        return obj("code", st.freeGrade == null ? "none" : "success", "courseCount", String.valueOf(st.freeCount),
                "courseGrade", st.freeGrade).toString();
    }

    private String myCards(Map<String, String> p) throws Exception {
        JSONArray a = new JSONArray();
        for (State.StudentCard c : s.cards(s.auth(p))) {
            a.put(obj("cardName", c.type.name, "courseCount", String.valueOf(s.cardCourses(c.type).size()),
                    "bindTime", State.time(c.bind), "endTime", State.time(c.end), "cardNO", c.no, "cardID", c.id,
                    "cardClanTypeID", c.type.id));
        }
        return obj("cardList", a).toString();
    }

    /** The card catalogue; the client sends beginIndex as page/10+1, so the offset is (beginIndex-1)*10. */
    private String catalogue(Map<String, String> p) throws Exception {
        String grade = arg(p, "gradeId");
        String type = arg(p, "type");
        int begin = State.num(p, "beginIndex", 0);
        List<State.CardType> found = new ArrayList<>();
        for (State.CardType t : s.cardTypes.values()) if (any(grade, t.grade) && any(type, t.type)) found.add(t);
        JSONArray a = new JSONArray();
        for (State.CardType t : State.page(found, begin == 0 ? 0 : (begin - 1) * 10, State.num(p, "pagesize", 30))) {
            a.put(obj("cardName", t.name, "fee", String.valueOf(t.fee), "subject", t.subjects, "listenDate",
                    t.months + "个月", "grade", s.gradeName(t.grade), "cardImgForPad", t.img, "cardClanTypeID", t.id,
                    "cardImg", t.img, "nomalFee", String.valueOf(t.normalFee)));
        }
        return obj("cardcount", found.size(), "cardList", a).toString();
    }

    /** Current plans end today or later; the others are history. */
    private List<State.Plan> plans(State.Student st, boolean current) {
        List<State.Plan> list = new ArrayList<>();
        for (State.Plan plan : s.plans)
            if (plan.studentId.equals(st.id) && State.unexpired(plan.end) == current) list.add(plan);
        return list;
    }

    private String plans(Map<String, String> p, boolean current) throws Exception {
        State.Student st = s.auth(p);
        JSONArray a = new JSONArray();
        for (State.Plan plan : plans(st, current)) {
            JSONArray details = new JSONArray();
            for (String[] e : plan.entries) {
                State.Course c = s.course(e[0]);
                State.StudentCard card = s.cardFor(st, c);
                State.Holding h = s.holding(st, c);
                details.put(obj("courseID", c.id, "courseName", c.name, "subject", s.subjectName(c.subject),
                        "teacherName", c.teacherNames(), "coursePlan", e[1], "cardNo", card == null ? "" : card.no,
                        "cardClanTypeId", card == null ? "0" : card.type.id, "courseGrade", s.gradeName(c.grade),
                        "lectureCount", String.valueOf(c.lectures.size()), "endTime", h != null ? State.day(h.end)
                                : card != null ? State.day(card.end) : plan.end.toString(), "courseImg", c.img,
                        "view", s.views.contains(st.id + ":" + c.id) ? "1" : "0"));
            }
            a.put(obj("startTime", plan.start.toString(), "endTime", plan.end.toString(), "planNote", plan.note,
                    "detailList", details));
        }
        return obj("programList", a).toString();
    }
}
