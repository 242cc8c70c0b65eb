/*
 * Replacement of the quiz app's web service, which can't be had here: a small HTTP server that
 * answers every .../student_app/webservice/api/NAME call the app makes, on any host name, with
 * the JSON keys the app reads. State lives in memory, seeded from seed.json beside this file.
 * OTPs are random; the SMS that would carry them is printed and kept (lastSms) instead of sent.
 * It also serves the flip-book pages, the feedback form, images and uploaded pictures.
 * Run by hand: java quizserver.QuizServer PORT (class path: test classes and Gson).
 */
package quizserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class QuizServer {
    private static final String API = "/student_app/webservice/api/";
    private static final String[] OPTIONS = {"A", "B", "C", "D"};

    private final HttpServer http;
    private final JsonObject seed;
    private final List<JsonObject> students = new ArrayList<>();
    private final List<JsonObject> results = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> sentSms = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastStudentId;

    public QuizServer(int port) throws IOException {
        try (InputStream in = QuizServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        QuizServer server = new QuizServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Quiz web service on http://127.0.0.1:" + server.port() + API);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seeded state: the seed's students only, no results, uploads or messages. */
    public synchronized void reset() {
        students.clear();
        results.clear();
        feedback.clear();
        uploads.clear();
        sentSms.clear();
        for (JsonElement student : seed.getAsJsonArray("students")) {
            JsonObject copy = student.getAsJsonObject().deepCopy();
            copy.addProperty("api_key", newKey());
            students.add(copy);
            lastStudentId = Math.max(lastStudentId, Integer.parseInt(str(copy, "id")));
        }
    }

    /** The push token that the student's last login registered. */
    public synchronized String pushToken(String mobile) {
        return str(find(students, "mobile", mobile), "fcm");
    }

    /** The text of the last SMS "sent" to this number, or null. */
    public String lastSms(String mobile) {
        return sentSms.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String base = baseUrl(exchange);
            if (path.startsWith(API)) {
                Map<String, String> params = params(exchange, body);
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(API.length()), params, exchange.getRequestHeaders().getFirst("Api-Key"), base);
                }
                send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/student_app/images/")) {
                InputStream image = QuizServer.class.getResourceAsStream("images/" + path.substring(20));
                if (image == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", readAll(image));
                }
            } else if (path.startsWith("/student_app/uploads/") && uploads.containsKey(path.substring(21))) {
                send(exchange, 200, "image/jpeg", uploads.get(path.substring(21)));
            } else if (path.startsWith("/student_app/flipbook/")) {
                send(exchange, 200, "text/html; charset=utf-8", flipBook(path.substring(22)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/student_app/feedback")) {
                send(exchange, 200, "text/html; charset=utf-8", feedback(exchange.getRequestMethod(), params(exchange, body)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String name, Map<String, String> p, String apiKey, String base) {
        JsonObject student = find(students, "api_key", apiKey);
        switch (name) {
            case "login":
                return login(p, base);
            case "send_reset_pass_otp":
                return sendResetOtp(p);
            case "reset_password":
                return resetPassword(p);
            case "getDropdown":
                return dropdown();
            case "signup":
                return signup(p);
            case "signup_opt_to_mobile":
                return signupByMobile(p);
            case "validate_reff_code":
                return validateReferral(p);
            case "signup_after_otp":
                return signupAfterOtp(p, base);
            case "upload_profile_pic":
                return uploadPicture(p, base);
        }
        if (student == null) {
            return fail("Your session has expired. Please login again.");
        }
        switch (name) {
            case "getDashboardData":
                return dashboard(student, base);
            case "getChapterListBySubject":
                return chapterList(student, p.get("subject_id"), base);
            case "getChapterDetailsByChapterID":
                return chapterDetails(student, p.get("chapter_id"), base);
            case "getQuestionListByChapter":
                return questionList(student, p.get("chapter_id"), base);
            case "submitQuiz":
                return submitQuiz(student, p);
            case "getResultList":
                return resultList(student, p.get("chapter_id"));
            case "getResultAnalysis":
                return resultAnalysis(student, p.get("result_id"), base);
            case "profile_update":
                return profileUpdate(student, p, base);
            case "mobile_change_resend_otp":
                return mobileChangeOtp(student, p.get("mobile"));
            case "mobile_change_otp_verify":
                return mobileChangeVerify(student, p.get("mobile"), p.get("otp"), base);
            case "standard_update":
                return standardUpdate(student, p.get("standard_id"));
            default:
                return fail("Unknown service " + name);
        }
    }

    // ---- accounts ----

    private JsonObject login(Map<String, String> p, String base) {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        for (JsonObject student : students) {
            boolean named = username.equals(str(student, "mobile")) || username.equalsIgnoreCase(str(student, "email"));
            if (named && !password.isEmpty() && password.equals(str(student, "password"))) {
                student.addProperty("fcm", p.getOrDefault("fcm", ""));
                JsonObject answer = ok("Login successful.");
                answer.add("data", account(student, base));
                return answer;
            }
        }
        return fail("Invalid username or password.");
    }

    private JsonObject sendResetOtp(Map<String, String> p) {
        JsonObject student = find(students, "mobile", p.get("username"));
        if (student == null || !has(student, "password")) {
            return fail("This mobile number is not registered.");
        }
        student.addProperty("reset_otp", sendOtp(str(student, "mobile")));
        JsonObject answer = ok("An OTP has been sent to your mobile number.");
        answer.addProperty("student_id", str(student, "id"));
        return answer;
    }

    private JsonObject resetPassword(Map<String, String> p) {
        JsonObject student = find(students, "id", p.get("student_id"));
        if (student == null || !str(student, "mobile").equals(p.get("mobile"))
                || !has(student, "reset_otp") || !str(student, "reset_otp").equals(p.get("otp"))) {
            return fail("Invalid OTP.");
        }
        if (p.getOrDefault("password", "").isEmpty()) {
            return fail("Please enter password.");
        }
        student.addProperty("password", p.get("password"));
        student.remove("reset_otp");
        return ok("Your password has been changed. Please login.");
    }

    private JsonObject dropdown() {
        JsonObject answer = ok("");
        answer.add("stdList", seed.get("standards"));
        answer.add("boardList", seed.get("boards"));
        answer.add("mediumList", seed.get("mediums"));
        return answer;
    }

    /** The wizard's sign-up: an account waiting for its OTP, with everything the wizard asked. */
    private JsonObject signup(Map<String, String> p) {
        String referral = p.getOrDefault("referral_code", "");
        if (!referral.isEmpty() && referrer(referral, "") == null) {
            return fail("Invalid referral code.");
        }
        JsonObject student = pendingAccount(p.get("mobile"));
        if (student == null) {
            return fail("This mobile number is already registered. Please login.");
        }
        if (!copyEducation(student, p)) {
            return fail("Please select board and standard.");
        }
        for (String key : new String[]{"first_name", "last_name", "email", "state", "country", "dob", "password"}) {
            student.addProperty(key, p.getOrDefault(key, ""));
        }
        student.addProperty("referred_by", referral);
        return otpAnswer(student);
    }

    private JsonObject signupByMobile(Map<String, String> p) {
        JsonObject student = pendingAccount(p.get("mobile"));
        return student == null ? fail("This mobile number is already registered. Please login.") : otpAnswer(student);
    }

    private JsonObject validateReferral(Map<String, String> p) {
        return referrer(p.getOrDefault("referral_code", ""), p.get("student_id")) == null
                ? fail("Invalid referral code.") : ok("Referral code applied.");
    }

    private JsonObject signupAfterOtp(Map<String, String> p, String base) {
        JsonObject student = find(students, "id", p.get("student_id"));
        if (student == null || student.get("verified").getAsBoolean()) {
            return fail("Please sign up again.");
        }
        if (!copyEducation(student, p)) {
            return fail("Please select board and standard.");
        }
        for (String key : new String[]{"first_name", "last_name", "password", "gender", "usertype"}) {
            student.addProperty(key, p.getOrDefault(key, ""));
        }
        if (!p.getOrDefault("referral_code", "").isEmpty()) {
            student.addProperty("referred_by", p.get("referral_code"));
        }
        student.addProperty("verified", true);
        student.remove("otp");
        JsonObject answer = ok("Your account has been created.");
        answer.add("data", account(student, base));
        return answer;
    }

    /** A new unverified account for this mobile (or the one already waiting), null if it is taken. */
    private JsonObject pendingAccount(String mobile) {
        JsonObject student = find(students, "mobile", mobile);
        if (student != null && student.get("verified").getAsBoolean()) {
            return null;
        }
        if (student == null) {
            student = new JsonObject();
            student.addProperty("id", String.valueOf(++lastStudentId));
            student.addProperty("mobile", mobile);
            student.addProperty("api_key", newKey());
            student.addProperty("referral_code", "R" + (100000 + random.nextInt(900000)));
            student.addProperty("parent_code", "P" + (100000 + random.nextInt(900000)));
            student.addProperty("validity", "");
            student.addProperty("verified", false);
            students.add(student);
        }
        return student;
    }

    private JsonObject otpAnswer(JsonObject student) {
        student.addProperty("otp", sendOtp(str(student, "mobile")));
        JsonObject answer = ok("An OTP has been sent to your mobile number.");
        answer.addProperty("student_id", str(student, "id"));
        answer.addProperty("otp", str(student, "otp"));
        return answer;
    }

    private JsonObject referrer(String code, String studentId) {
        for (JsonObject student : students) {
            if (!code.isEmpty() && code.equalsIgnoreCase(str(student, "referral_code"))
                    && student.get("verified").getAsBoolean() && !str(student, "id").equals(studentId)) {
                return student;
            }
        }
        return null;
    }

    /** Takes board_id, standard_id (and medium_id when sent); false if board or standard is unknown. */
    private boolean copyEducation(JsonObject student, Map<String, String> p) {
        if (find(array("boards"), "id", p.get("board_id")) == null || find(array("standards"), "id", p.get("standard_id")) == null) {
            return false;
        }
        student.addProperty("board_id", p.get("board_id"));
        student.addProperty("std_id", p.get("standard_id"));
        if (p.containsKey("medium_id")) {
            student.addProperty("medium_id", p.get("medium_id"));
        }
        return true;
    }

    // ---- profile ----

    private JsonObject profileUpdate(JsonObject student, Map<String, String> p, String base) {
        if (p.getOrDefault("first_name", "").isEmpty() || p.getOrDefault("last_name", "").isEmpty()) {
            return fail("Please enter first and last name.");
        }
        if (!copyEducation(student, p)) {
            return fail("Please select board and standard.");
        }
        for (String key : new String[]{"first_name", "last_name", "email", "country", "state", "dob"}) {
            student.addProperty(key, p.getOrDefault(key, ""));
        }
        JsonObject answer = ok("Your profile has been updated.");
        answer.add("student_info", account(student, base));
        return answer;
    }

    private JsonObject mobileChangeOtp(JsonObject student, String mobile) {
        if (mobile == null || !mobile.matches("\\d{10}")) {
            return fail("Enter valid mobile number.");
        }
        if (find(students, "mobile", mobile) != null) {
            return fail("This mobile number is already registered.");
        }
        student.addProperty("new_mobile", mobile);
        student.addProperty("mobile_otp", sendOtp(mobile));
        return ok("An OTP has been sent to " + mobile + ".");
    }

    private JsonObject mobileChangeVerify(JsonObject student, String mobile, String otp, String base) {
        if (!has(student, "mobile_otp") || !str(student, "mobile_otp").equals(otp) || !str(student, "new_mobile").equals(mobile)) {
            return fail("Invalid OTP.");
        }
        student.addProperty("mobile", str(student, "new_mobile"));
        student.remove("mobile_otp");
        student.remove("new_mobile");
        JsonObject answer = ok("Your mobile number has been changed.");
        answer.add("student_info", account(student, base));
        return answer;
    }

    private JsonObject standardUpdate(JsonObject student, String standardId) {
        if (find(array("standards"), "id", standardId) == null) {
            return fail("Please select standard.");
        }
        student.addProperty("std_id", standardId);
        return ok("Your standard has been changed.");
    }

    private JsonObject uploadPicture(Map<String, String> p, String base) {
        JsonObject student = find(students, "id", p.get("student_id"));
        if (student == null || !p.containsKey("profile_pic")) {
            return fail("Picture not uploaded.");
        }
        String fileName = "profile_" + str(student, "id") + "_" + newKey().substring(0, 8) + ".jpg";
        uploads.put(fileName, p.get("profile_pic").getBytes(StandardCharsets.ISO_8859_1));
        student.addProperty("profile_pic", fileName);
        JsonObject answer = ok("Your picture has been updated.");
        answer.add("student_info", account(student, base));
        return answer;
    }

    /** What login and sign-up hand the app, also the student_info of the profile calls. */
    private JsonObject account(JsonObject student, String base) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "first_name", "last_name", "email", "mobile", "board_id", "std_id", "medium_id",
                "parent_code", "country", "state", "dob", "validity", "api_key", "referral_code"}) {
            data.addProperty(key, str(student, key));
        }
        data.addProperty("profile_pic", has(student, "profile_pic") ? base + "/student_app/uploads/" + str(student, "profile_pic") : "");
        data.addProperty("board", str(find(array("boards"), "id", str(student, "board_id")), "name"));
        data.addProperty("standard", str(find(array("standards"), "id", str(student, "std_id")), "name"));
        data.addProperty("profile_status", profileStatus(student));
        return data;
    }

    /** "1" once the account has names, board and standard, else "0". */
    private static String profileStatus(JsonObject student) {
        boolean complete = has(student, "first_name") && has(student, "last_name") && has(student, "board_id") && has(student, "std_id");
        return complete ? "1" : "0";
    }

    // ---- chapters and quizzes ----

    private JsonObject dashboard(JsonObject student, String base) {
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : all(array("subjects"), "standard_id", str(student, "std_id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("subject_id", str(subject, "id"));
            row.addProperty("subject_name", str(subject, "name"));
            row.add("chapter_list", chapters(student, str(subject, "id"), base));
            subjects.add(row);
        }
        JsonObject answer = ok("Welcome " + str(student, "first_name") + "!");
        answer.add("dashboard_data", subjects);
        answer.addProperty("profile_status", profileStatus(student));
        return answer;
    }

    private JsonObject chapterList(JsonObject student, String subjectId, String base) {
        JsonObject answer = ok("");
        answer.add("chapter_list", chapters(student, subjectId, base));
        return answer;
    }

    private JsonArray chapters(JsonObject student, String subjectId, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject chapter : all(array("chapters"), "subject_id", subjectId)) {
            int best = 0;
            for (JsonObject result : results) {
                if (str(result, "student_id").equals(str(student, "id")) && str(result, "chapter_id").equals(str(chapter, "id"))) {
                    best = Math.max(best, result.get("percentage").getAsInt());
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(chapter, "id"));
            row.addProperty("chapter_name", str(chapter, "name"));
            row.addProperty("icon", base + "/student_app/images/" + str(chapter, "icon"));
            row.addProperty("flip_book", base + "/student_app/flipbook/" + str(chapter, "id"));
            row.addProperty("percentage", best);
            row.addProperty("allowed", allowed(student, chapter) ? "1" : "0");
            list.add(row);
        }
        return list;
    }

    /** The subscription check: free chapters, or a validity date of today or later. */
    private boolean allowed(JsonObject student, JsonObject chapter) {
        String validity = str(student, "validity");
        return chapter.get("free").getAsBoolean() || (!validity.isEmpty() && validity.compareTo(LocalDate.now().toString()) >= 0);
    }

    private JsonObject openChapter(JsonObject student, String chapterId) {
        JsonObject chapter = find(array("chapters"), "id", chapterId);
        return chapter != null && allowed(student, chapter) ? chapter : null;
    }

    private JsonObject chapterDetails(JsonObject student, String chapterId, String base) {
        JsonObject chapter = openChapter(student, chapterId);
        if (chapter == null) {
            return fail("Please subscribe this standard to access this chapter.");
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", str(chapter, "id"));
        details.addProperty("name", str(chapter, "name"));
        details.addProperty("description", str(chapter, "description"));
        details.addProperty("flip_book", base + "/student_app/flipbook/" + str(chapter, "id"));
        details.addProperty("subject_id", str(chapter, "subject_id"));
        details.addProperty("standard_id", str(find(array("subjects"), "id", str(chapter, "subject_id")), "standard_id"));
        details.addProperty("question_count", all(array("questions"), "chapter_id", chapterId).size());
        JsonArray list = new JsonArray();
        list.add(details);
        JsonObject answer = ok("");
        answer.add("chapter_details", list);
        return answer;
    }

    private JsonObject questionList(JsonObject student, String chapterId, String base) {
        JsonObject chapter = openChapter(student, chapterId);
        if (chapter == null) {
            return fail("Please subscribe this standard to access this chapter.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : all(array("questions"), "chapter_id", chapterId)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"question_id", "chapter_id", "question_type", "question", "A", "B", "C", "D", "correct_ans",
                    "A_O", "B_O", "C_O", "D_O", "correct_ans_O", "A_R", "B_R", "C_R", "D_R"}) {
                row.addProperty(key, str(question, key));
            }
            for (String key : new String[]{"question", "A", "B", "C", "D"}) {
                row.addProperty(key, content(question, key, base));
            }
            row.addProperty("subject_id", str(chapter, "subject_id"));
            row.addProperty("standard_id", str(find(array("subjects"), "id", str(chapter, "subject_id")), "standard_id"));
            row.addProperty("board_id", str(student, "board_id"));
            row.addProperty("medium_id", str(student, "medium_id"));
            list.add(row);
        }
        JsonObject answer = ok("");
        answer.add("question_list", list);
        return answer;
    }

    /** The text of a Simple question's field, the picture's address for an Image question. */
    private String content(JsonObject question, String key, String base) {
        String value = str(question, key);
        return "Image".equalsIgnoreCase(str(question, "question_type")) && !value.isEmpty() ? base + "/student_app/images/" + value : value;
    }

    /** Marks the answers again against the questions; the counts the app sends are not trusted. */
    private JsonObject submitQuiz(JsonObject student, Map<String, String> p) {
        JsonObject chapter = openChapter(student, p.get("chapter_id"));
        if (chapter == null) {
            return fail("Please subscribe this standard to access this chapter.");
        }
        JsonObject answers = new JsonObject();
        for (JsonElement given : new JsonParser().parse(p.getOrDefault("quiz_answers", "[]")).getAsJsonArray()) {
            answers.addProperty(str(given.getAsJsonObject(), "questionId"), str(given.getAsJsonObject(), "answer"));
        }
        List<JsonObject> questions = all(array("questions"), "chapter_id", str(chapter, "id"));
        int correct = 0;
        int unanswered = 0;
        JsonObject marked = new JsonObject();
        for (JsonObject question : questions) {
            String answer = str(answers, str(question, "question_id"));
            marked.addProperty(str(question, "question_id"), answer);
            if (answer.isEmpty()) {
                unanswered++;
            } else if (answer.equalsIgnoreCase(str(question, "correct_ans"))) {
                correct++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", String.valueOf(results.size() + 1));
        result.addProperty("student_id", str(student, "id"));
        result.addProperty("chapter_id", str(chapter, "id"));
        result.addProperty("number_of_questions", questions.size());
        result.addProperty("number_of_correct_ans", correct);
        result.addProperty("number_of_unanswered", unanswered);
        result.addProperty("percentage", questions.isEmpty() ? 0 : Math.round(correct * 100f / questions.size()));
        result.addProperty("result_date", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date()));
        result.add("answers", marked);
        results.add(result);
        JsonObject answer = ok("Quiz submitted. You answered " + correct + " of " + questions.size() + " correctly.");
        answer.addProperty("result_id", str(result, "id"));
        return answer;
    }

    private JsonObject resultList(JsonObject student, String chapterId) {
        JsonArray list = new JsonArray();
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject result = results.get(i);
            if (str(result, "student_id").equals(str(student, "id")) && str(result, "chapter_id").equals(chapterId)) {
                JsonObject row = result.deepCopy();
                row.remove("answers");
                JsonObject chapter = find(array("chapters"), "id", chapterId);
                JsonObject subject = find(array("subjects"), "id", str(chapter, "subject_id"));
                row.addProperty("chapter", str(chapter, "name"));
                row.addProperty("subject", str(subject, "name"));
                row.addProperty("standard", str(find(array("standards"), "id", str(subject, "standard_id")), "name"));
                list.add(row);
            }
        }
        JsonObject answer = ok("");
        answer.add("result_list", list);
        return answer;
    }

    /** Each question of one result, with everyone's shares of correct, wrong and unanswered. */
    private JsonObject resultAnalysis(JsonObject student, String resultId, String base) {
        JsonObject result = find(results, "id", resultId);
        if (result == null || !str(result, "student_id").equals(str(student, "id"))) {
            return fail("Result not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject question : all(array("questions"), "chapter_id", str(result, "chapter_id"))) {
            String id = str(question, "question_id");
            int given = 0, correct = 0, unanswered = 0;
            for (JsonObject other : results) {
                JsonObject answers = other.getAsJsonObject("answers");
                if (answers.has(id)) {
                    given++;
                    if (str(answers, id).isEmpty()) {
                        unanswered++;
                    } else if (str(answers, id).equalsIgnoreCase(str(question, "correct_ans"))) {
                        correct++;
                    }
                }
            }
            String answer = str(result.getAsJsonObject("answers"), id);
            JsonObject row = new JsonObject();
            row.addProperty("question", content(question, "question", base));
            for (String option : OPTIONS) {
                row.addProperty(option, content(question, option, base));
            }
            row.addProperty("question_type", str(question, "question_type"));
            row.addProperty("answer_id", id);
            row.addProperty("chapter_id", str(question, "chapter_id"));
            row.addProperty("attempt", answer.isEmpty() ? "0" : "1");
            row.addProperty("correct", answer.equalsIgnoreCase(str(question, "correct_ans")) ? "1" : "0");
            row.addProperty("answer", answer.isEmpty() ? "" : content(question, answer.toUpperCase(Locale.US), base));
            row.addProperty("correct_ans", content(question, str(question, "correct_ans"), base));
            row.addProperty("total_given", String.valueOf(given));
            row.addProperty("total_correct", share(correct, given));
            row.addProperty("total_wrong", share(given - correct - unanswered, given));
            row.addProperty("total_unaswered", share(unanswered, given));
            list.add(row);
        }
        JsonObject answer = ok("");
        answer.add("result_analysis", list);
        return answer;
    }

    private static String share(int part, int whole) {
        return String.format(Locale.US, "%.2f", whole == 0 ? 0f : part * 100f / whole);
    }

    // ---- pages ----

    private String flipBook(String chapterId) {
        JsonObject chapter = find(array("chapters"), "id", chapterId);
        if (chapter == null) {
            return "<html><body><p>Chapter not found.</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(str(chapter, "name"))).append("</h1>");
        int page = 1;
        for (JsonElement text : chapter.getAsJsonArray("pages")) {
            html.append("<section><h2>Page ").append(page++).append("</h2><p>").append(escape(text.getAsString())).append("</p></section>");
        }
        return html.append("</body></html>").toString();
    }

    private String feedback(String method, Map<String, String> p) {
        if (method.equals("POST") && !p.getOrDefault("message", "").trim().isEmpty()) {
            synchronized (this) {
                feedback.add(p);
            }
            return "<html><body><h1>Feedback</h1><p>Thank you for your feedback.</p></body></html>";
        }
        return "<html><body><h1>Feedback</h1><form method=\"post\">"
                + "<p><input name=\"name\" placeholder=\"Your name\"></p>"
                + "<p><textarea name=\"message\" placeholder=\"Your feedback\"></textarea></p>"
                + "<p><button type=\"submit\">Send</button></p></form></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers ----

    private String sendOtp(String mobile) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        String text = "Your verification code is " + otp;
        sentSms.put(mobile, text);
        System.out.println("SMS to " + mobile + ": " + text);
        return otp;
    }

    private String newKey() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = ok(message);
        answer.addProperty("error", true);
        return answer;
    }

    private List<JsonObject> array(String name) {
        return all(seed.getAsJsonArray(name), null, null);
    }

    /** The objects whose key equals value (all of them when key is null). */
    private static List<JsonObject> all(Iterable<?> items, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (Object item : items) {
            JsonObject object = ((JsonElement) item).getAsJsonObject();
            if (key == null || str(object, key).equals(value)) {
                found.add(object);
            }
        }
        return found;
    }

    private static JsonObject find(Iterable<?> items, String key, String value) {
        List<JsonObject> found = all(items, key, value);
        return value == null || found.isEmpty() ? null : found.get(0);
    }

    private static String str(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private static boolean has(JsonObject object, String key) {
        return !str(object, key).isEmpty();
    }

    /** Links go back to the host the app asked for. */
    private static String baseUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** Form fields of the query and of a url-encoded or multipart body (files as ISO-8859-1 text). */
    private static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new HashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        List<String> pairs = new ArrayList<>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            pairs.add(exchange.getRequestURI().getRawQuery());
        }
        if (contentType.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split > 0 && name > 0 && name < split) {
                    String value = part.substring(split + 4);
                    params.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                            value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
                }
            }
        } else {
            pairs.add(new String(body, StandardCharsets.UTF_8));
        }
        for (String pair : String.join("&", pairs).split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                            equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
