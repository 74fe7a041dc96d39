/*
 * Stand-in for the app's backend server (ApiParser's base URI), which can't be had here. It answers
 * the eight POST calls that ApiParser makes, as the app's callers use them, from users, options and
 * choices read from a data file (stubs/backend.json) and kept in memory. Not the real server.
 * Start: Backend [port [data file]] (defaults 8080, stubs/backend.json); today's workday is the ISO
 * day of week unless -Dbackend.today=N gives it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Backend
{
    private final JSONArray users;
    private final JSONArray options;
    private final JSONArray choices;
    private final int today;
    private HttpServer server;

    public Backend(String dataFile, int today) throws IOException, JSONException
    {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        this.users = data.getJSONArray("users");
        this.options = data.getJSONArray("options");
        this.choices = data.getJSONArray("choices");
        this.today = today;
    }

    public static void main(String[] args) throws Exception
    {
        int today = Integer.getInteger("backend.today", LocalDate.now().getDayOfWeek().getValue());
        Backend backend = new Backend(args.length > 1 ? args[1] : "stubs/backend.json", today);
        int port = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/API, workday " + today);
    }

    /** Serves under /API on the port (0 takes a free one) and gives the port. */
    public int start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/API/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The user with this email as the stand-in holds it now, or null. */
    public synchronized JSONObject user(String email) throws JSONException
    {
        return find(users, "email", email);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.startsWith("{") ? new JSONObject(body) : form(body);
            String call = exchange.getRequestURI().getPath().replaceAll("^/API/|/$", "");
            JSONObject user = user(request.optString("email"));
            if (user == null || (call.equals("LoginUser") && !user.getString("pass").equals(request.optString("pass")))) {
                status = 401;
            } else if ((call.equals("GetOrders") || call.equals("GetServing")) && !user.getBoolean("can_print")) {
                status = 403;
            } else {
                status = answer(call, user, request, answer);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private int answer(String call, JSONObject user, JSONObject request, JSONObject answer) throws JSONException
    {
        switch (call) {
            case "LoginUser":
                user.put("token", request.optString("token"));
                for (String key : new String[]{"user_id", "fullname", "shift", "can_print", "na_odmor"}) {
                    answer.put(key, user.get(key));
                }
                return 200;
            case "UpdateUserToken":
                user.put("token", request.optString("token"));
                return 200;
            case "TodayData":
                answer.put("position", user.getString("seat"));
                // fall through: the same lists, for today only
            case "SelectionData":
                int day = call.equals("TodayData") ? today : 0;
                answer.put("menuItems", new JSONArray(optionsOf(day)));
                JSONArray selected = new JSONArray();
                for (JSONObject choice : choicesOf(user)) {
                    int workday = find(options, "id", choice.getInt("option_id")).getInt("workday");
                    if (day == 0 || workday == day) {
                        selected.put(new JSONObject(choice.toString()).put("workday", workday));
                    }
                }
                answer.put("selected", selected);
                return 200;
            case "GetOrders":
                int next = today >= 5 ? 1 : today + 1;
                answer.put("day1", dayName(today)).put("day2", dayName(next));
                answer.put("data1", totals(today)).put("data2", totals(next));
                return 200;
            case "GetServing":
                answer.put("data", serving());
                return 200;
            case "SaveSelection":
                for (int i = choices.length() - 1; i >= 0; i--) {
                    if (choices.getJSONObject(i).getInt("user_id") == user.getInt("user_id")) {
                        choices.remove(i);
                    }
                }
                JSONArray data = request.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject row = data.getJSONObject(i);
                    choices.put(new JSONObject().put("user_id", user.getInt("user_id")).put("option_id", row.getInt("option_id"))
                            .put("number", row.getInt("number")).put("persistent", row.getBoolean("persistent")));
                }
                return 200;
            case "SaveProfile":
                user.put("shift", request.getInt("shift")).put("na_odmor", request.getBoolean("na_odmor"));
                return 200;
            default:
                return 404;
        }
    }

    /** Per option of the day and per shift, the count that users not on holiday chose. */
    private JSONArray totals(int day) throws JSONException
    {
        JSONArray rows = new JSONArray();
        for (JSONObject option : optionsOf(day)) {
            for (int shift = 1; shift <= 2; shift++) {
                int count = 0;
                for (int i = 0; i < choices.length(); i++) {
                    JSONObject choice = choices.getJSONObject(i);
                    JSONObject user = find(users, "user_id", choice.getInt("user_id"));
                    if (choice.getInt("option_id") == option.getInt("id") && user.getInt("shift") == shift && !user.getBoolean("na_odmor")) {
                        count += choice.getInt("number");
                    }
                }
                if (count > 0) {
                    rows.put(new JSONObject().put("name", option.getString("name")).put("count", count).put("smena", shift));
                }
            }
        }
        return rows;
    }

    /** Each seat whose user is not on holiday, with what that user takes today. */
    private JSONArray serving() throws JSONException
    {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            StringBuilder selection = new StringBuilder();
            for (JSONObject choice : choicesOf(user)) {
                JSONObject option = find(options, "id", choice.getInt("option_id"));
                if (option.getInt("workday") == today) {
                    selection.append(selection.length() > 0 ? ", " : "").append(option.getString("name")).append(" x").append(choice.getInt("number"));
                }
            }
            if (selection.length() > 0 && !user.getBoolean("na_odmor")) {
                rows.put(new JSONObject().put("seat", user.getString("seat")).put("selection", selection.toString()));
            }
        }
        return rows;
    }

    /** The active options of a workday, or of every workday for 0. */
    private List<JSONObject> optionsOf(int day) throws JSONException
    {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if ((day == 0 || option.getInt("workday") == day) && option.getBoolean("active")) {
                list.add(option);
            }
        }
        return list;
    }

    private List<JSONObject> choicesOf(JSONObject user) throws JSONException
    {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < choices.length(); i++) {
            if (choices.getJSONObject(i).getInt("user_id") == user.getInt("user_id")) {
                list.add(choices.getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, Object value) throws JSONException
    {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).get(key).toString().equals(value.toString())) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject form(String body) throws JSONException
    {
        JSONObject fields = new JSONObject();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String dayName(int day)
    {
        return DayOfWeek.of(day).getDisplayName(TextStyle.FULL, new Locale("mk"));
    }
}
