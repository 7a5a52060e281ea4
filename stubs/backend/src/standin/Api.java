/*
 * Answers the app's HTTP calls from seeded data held in memory. Call parses a request's query,
 * form or multipart body and headers; answer records it in calls and sends it on by host, then by
 * method and path through Call.is, and helpers such as m and page build the JSON. The test hooks
 * change the same state that answer reads, and reset rebuilds all of it from the seed file, taking
 * the JVM's current date as day 0. answer and every hook except today are synchronized.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import standin.Seed.Cinema;
import standin.Seed.City;
import standin.Seed.Event;
import standin.Seed.Movie;
import standin.Seed.Venue;

/**
 * The stand-in's answers: the app's backend (accounts, listings, details, social state) and the
 * outside hosts (place search, Uber estimates, native ads, Facebook pictures, images), from the
 * seed's data and what callers did since the last reset. All state is in memory.
 */
public class Api {

    static final String BASE = "https://api.eventguide.example";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("MM/dd/uuuu");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 15;

    private final File seedFile;
    private Seed seed;
    private LocalDate today;
    private long started;
    private List<String> versions;
    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, Venue> venues = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final Map<String, Cinema> cinemas = new LinkedHashMap<>();
    private final Map<String, Movie> movies = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Paths that answer as a backend that is down would, until the next reset. */
    private final Set<String> down = new HashSet<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> adRequests = new ArrayList<>();
    private final List<String> beaconHits = new ArrayList<>();
    private final List<String> adClicks = new ArrayList<>();
    private final Map<String, String> mailedPasswords = new LinkedHashMap<>();
    private final List<String> calls = new ArrayList<>();
    private int sequence;

    public Api(File seed) throws IOException {
        this.seedFile = seed;
        reset();
    }

    // ---------------------------------------------------------------- test hooks

    /** Forgets accounts, tokens and all changes; reads the seed again ("today" = the JVM's today). */
    public synchronized void reset() throws IOException {
        seed = Seed.read(seedFile);
        today = LocalDate.now();
        started = System.currentTimeMillis();
        versions = new ArrayList<>(seed.appVersionsAndroid);
        for (Map<?, ?> m : Arrays.asList(cities, venues, events, cinemas, movies, accounts, tokens, uploads, mailedPasswords)) {
            m.clear();
        }
        for (List<?> l : Arrays.asList(activities, feedback, adRequests, beaconHits, adClicks, calls)) {
            l.clear();
        }
        sequence = 0;
        down.clear();
        seed.cities.forEach(c -> cities.put(c.id, c));
        seed.venues.forEach(v -> venues.put(v.id, v));
        seed.cinemas.forEach(c -> cinemas.put(c.id, c));
        seed.movies.forEach(m -> movies.put(m.id, m));
        for (Event e : seed.events) {
            e.start = at(e.day, e.time, zone(venues.get(e.venue).city));
            e.end = e.start.plusMinutes(Math.round(e.hours * 60));
            events.put(e.id, e);
        }
        for (Seed.User u : seed.users) {
            Account a = new Account(u.id);
            a.firstname = u.firstname;
            a.lastname = u.lastname;
            a.email = u.email;
            a.password = u.password;
            a.birthday = u.birthday;
            a.gender = u.gender;
            a.followsNew = u.followsNewAccounts;
            a.picture = image(u.id);
            a.interests.addAll(u.interests);
            accounts.put(a.id, a);
        }
        for (Seed.User u : seed.users) {
            for (Seed.Action x : u.actions) {
                String type = x.event != null ? "event" : x.venue != null ? "venue" : x.user != null ? "user"
                        : x.movie != null ? "movie" : "cinema";
                String id = x.event != null ? x.event : x.venue != null ? x.venue : x.user != null ? x.user
                        : x.movie != null ? x.movie : x.cinema;
                act(accounts.get(u.id), x.verb, type, id, started - Math.round(x.hoursAgo * 3600000));
            }
        }
    }

    /** The versions config answers in app_versions_android (empty = every version). */
    public synchronized void setSupportedVersions(String... supported) {
        versions = new ArrayList<>(Arrays.asList(supported));
    }

    /** What FeedbackCommand sent (support messages and reports): email, name, message, user, lang. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The ad ids whose impression beacon was called, in order. */
    public synchronized List<String> beaconHits() {
        return new ArrayList<>(beaconHits);
    }

    /** The ad ids whose click_url was opened, in order. */
    public synchronized List<String> adClicks() {
        return new ArrayList<>(adClicks);
    }

    /** The parameters of each native ads request. */
    public synchronized List<Map<String, String>> adRequests() {
        return new ArrayList<>(adRequests);
    }

    /** The new password "mailed" by the last lost-password call for email, or null. */
    public synchronized String mailedPassword(String email) {
        return mailedPasswords.get(email.toLowerCase(Locale.ROOT));
    }

    /** Every call answered since the reset, as "METHOD host/path". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Creates an account (as /register would) and returns a fresh access token for it. */
    public synchronized String addAccount(String email, String password, String firstname, String lastname) {
        Account a = newAccount(email, firstname, lastname, 1, "", false);
        a.password = password;
        return login(a);
    }

    /** Adds a venue with no events, as seed.json's venues are, until the next reset. */
    public synchronized void addVenue(String id, String city, String name, String category, double lat, double lng) {
        Venue v = new Venue();
        v.id = id;
        v.city = city;
        v.name = name;
        v.category = category;
        v.lat = lat;
        v.lng = lng;
        seed.venues.add(v);
        venues.put(id, v);
    }

    /** Adds a cinema with no show times, until the next reset. */
    public synchronized void addCinema(String id, String city, String title, double lat, double lng) {
        Cinema k = new Cinema();
        k.id = id;
        k.city = city;
        k.title = title;
        k.street = "";
        k.postcode = "";
        k.lat = lat;
        k.lng = lng;
        seed.cinemas.add(k);
        cinemas.put(id, k);
    }

    /** Adds a film shown at a cinema at 20:00 on each of the next 8 days, until the next reset. */
    public synchronized void addMovie(String id, String title, String cinema) {
        Movie mv = new Movie();
        mv.id = id;
        mv.title = title;
        Seed.Show show = new Seed.Show();
        show.cinema = cinema;
        show.toDay = 8;
        show.times.add("20:00");
        mv.shows.add(show);
        seed.movies.add(mv);
        movies.put(id, mv);
    }

    /** Makes the calls to a path fail with 503 (or work again), as when the backend is down. */
    public synchronized void setDown(String path, boolean isDown) {
        if (isDown) down.add(path);
        else down.remove(path);
    }

    /** Adds a three-hour event at a venue, as seed.json's events are, until the next reset. */
    public synchronized void addEvent(String id, String venue, String name, int day, String time) {
        Event e = new Event();
        e.id = id;
        e.venue = venue;
        e.name = name;
        e.category = venues.get(venue).category;
        e.start = at(day, time, zone(venues.get(venue).city));
        e.end = e.start.plusHours(3);
        seed.events.add(e);
        events.put(id, e);
    }

    /** The seed's "today": day 0 of events and show times. */
    public LocalDate today() {
        return today;
    }

    // ---------------------------------------------------------------- dispatch

    public synchronized Answer answer(Call c) {
        calls.add(c.method + " " + c.host + c.path);
        if (down.contains(c.path)) return Answer.error(503, "The service is unavailable.");
        try {
            switch (c.host) {
                case "maps.googleapis.com":
                    return maps(c);
                case "api.uber.com":
                    return uber(c);
                case "api.pubnative.net":
                    return ads(c);
                case "graph.facebook.com":
                    // Here a Graph picture request gets a 200 PNG of 50, 100 or 200 pixels, chosen
                    // by type; Facebook answers a picture request with a redirect to the image
                    // unless redirect=false is given.
                    return c.path.endsWith("/picture") ? Answer.png(c.path, size(c.param("type"))) :
                            Answer.json(404, m("error", m("message", "Unknown path", "type", "GraphMethodException", "code", 100)));
                default:
                    return backend(c);
            }
        } catch (NotFound e) {
            return Answer.error(404, e.getMessage());
        } catch (IllegalArgumentException | DateTimeException e) {
            return Answer.error(400, e.getMessage());
        }
    }

    private Answer backend(Call c) {
        if (c.path.startsWith("/images/")) {
            byte[] up = uploads.get(c.path.substring(8));
            return up != null ? new Answer(200, "image/png", up) : Answer.png(c.path, 64);
        }
        if (c.path.startsWith("/pages/")) {
            return new Answer(200, "text/html; charset=utf-8", ("<html><body><h1>" + c.path.substring(7)
                    + "</h1><p>A page of the backend stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // No account needed
        if (c.is("GET", "/app/v2/config")) return config(c);
        if (c.is("GET", "/api/userapp/appstruct/teasers")) return teasers(c);
        if (c.is("GET", "/api/userapp/appstruct/items")) return specialItems(c);
        if (c.is("GET", "/app/v2/cities/search")) return citySearch(c);
        if (c.is("POST", "/api/userapp/register")) return register(c, false);
        if (c.is("POST", "/api/userapp/facebook/register")) return register(c, true);
        if (c.is("POST", "/api/userapp/login")) return login(c);
        if (c.is("GET", "/api/userapp/facebook/userdata")) return facebookLogin(c);
        if (c.is("GET", "/api/userapp/logout")) return logout(c);
        if (c.is("POST", "/api/userapp/lostpassword")) return lostPassword(c);
        if (c.is("POST", "/app/v2/feedback")) return feedback(c);
        Account me = user(c);
        if (c.is("GET", "/app/v2/events/search")) return eventSearch(c, me);
        if (c.is("GET", "/app/v2/events/{}")) return eventDetails(c, me);
        if (c.is("GET", "/app/v2/events/{}/rsvp-yes")) return attendees(c, me);
        if (c.is("GET", "/app/v2/venues/search")) return venueSearch(c, me);
        if (c.is("GET", "/app/v2/venues/{}")) return venueDetails(c, me);
        if (c.is("GET", "/app/v2/venues/{}/events")) return venueEvents(c, me);
        if (c.is("GET", "/app/v2/satellite")) return satellite(c, me);
        if (c.is("GET", "/api/v1/cinemas.json")) return cinemaSearch(c, me);
        if (c.is("GET", "/api/v1/cinema/{}.json")) return cinemaDetails(c, me);
        if (c.is("GET", "/api/v1/movies.json")) return movieSearch(c, me);
        if (c.is("GET", "/api/v1/movie/{}.json")) return movieDetails(c, me);
        if (c.is("GET", "/app/v2/users/{}/wall")) return feed(c, me, c.var(0).isEmpty() ? me : account(c.var(0)), false);
        if (c.is("GET", "/app/v2/users/{}/events")) return page(c, rsvps(account(c.var(0))), e -> event(e, me));
        // An account needed from here on
        boolean known = c.path.startsWith("/app/v2/") || c.path.startsWith("/api/v1/") || c.path.startsWith("/api/userapp/mycluelist/");
        if (known && me == null) return Answer.error(401, "Please log in first.");
        if (c.is("GET", "/api/userapp/mycluelist/data")) return userData(me, c.token());
        if (c.is("POST", "/api/userapp/mycluelist/changedata")) return changeData(c, me);
        if (c.is("POST", "/api/userapp/mycluelist/changepassword")) return changePassword(c, me);
        if (c.is("POST", "/api/userapp/mycluelist/uploadpicture")) return uploadPicture(c, me);
        if (c.is("POST", "/api/userapp/mycluelist/removepicture")) {
            me.picture = null;
            return ok("The picture was removed.");
        }
        if (c.is("GET", "/app/v2/user/newsfeed")) return feed(c, me, me, true);
        if (c.is("GET", "/app/v2/user/wall")) return feed(c, me, me, false);
        if (c.is("GET", "/app/v2/user/events/favorite")) return page(c, sorted(me.likedEvents, events), e -> event(e, me));
        if (c.is("GET", "/app/v2/user/events")) return page(c, rsvps(me), e -> event(e, me));
        if (c.is("GET", "/app/v2/user/venues/favorite")) {
            return page(c, me.likedVenues.stream().map(venues::get).collect(Collectors.toList()), v -> venue(v, me, null));
        }
        if (c.is("GET", "/app/v2/user/following")) return people(c, me, accounts.values().stream().filter(a -> me.follows.contains(a.id)));
        if (c.is("GET", "/app/v2/user/followers")) return people(c, me, accounts.values().stream().filter(a -> a.follows.contains(me.id)));
        if (c.is("GET", "/app/v2/user/following/{}") || c.is("GET", "/app/v2/user/friends/{}")) {
            return me.follows.contains(account(c.var(0)).id) ? ok("Following.") : Answer.error(404, "Not following this user.");
        }
        if (c.is("GET", "/app/v2/user/followers/{}")) {
            return account(c.var(0)).follows.contains(me.id) ? ok("Follows you.") : Answer.error(404, "This user does not follow you.");
        }
        if (c.is("POST", "/app/v2/user/following/{}")) {
            Account other = account(c.var(0));
            if (other == me) return Answer.error(400, "You cannot follow yourself.");
            if (!me.follows.contains(other.id)) act(me, "follow", "user", other.id, System.currentTimeMillis());
            return ok("Following " + other.name() + ".");
        }
        if (c.is("DELETE", "/app/v2/user/following/{}")) {
            unact(me, "follow", "user", account(c.var(0)).id);
            return ok("Not following any more.");
        }
        if (c.is("POST", "/app/v2/user/requests/{}")) {
            me.requests.add(account(c.var(0)).id);
            return ok("Request sent.");
        }
        if (c.is("GET", "/app/v2/user/requests/{}") || c.is("GET", "/app/v2/user/requests/{}/reject")) {
            return me.requests.remove(account(c.var(0)).id) ? ok("Request removed.") : Answer.error(404, "No such request.");
        }
        if (c.is("GET", "/app/v2/user/interests")) return interests(me);
        if (c.is("PUT", "/app/v2/user/interests")) {
            List<String> ids = c.param("ids", "").isEmpty() ? new ArrayList<>() : Arrays.asList(c.param("ids").split(","));
            ids.forEach(this::interest);
            me.interests.clear();
            me.interests.addAll(ids);
            return interests(me);
        }
        if (c.is("POST", "/app/v2/user/interests/{}")) {
            me.interests.add(interest(c.var(0)).id);
            return interests(me);
        }
        if (c.is("DELETE", "/app/v2/user/interests/{}")) {
            me.interests.remove(interest(c.var(0)).id);
            return interests(me);
        }
        if (c.is("PUT", "/app/v2/events/{}/like") || c.is("DELETE", "/app/v2/events/{}/like")) {
            return toggle(me, c.method.equals("PUT"), "like", "event", find(events, c.var(0), "event").id);
        }
        if (c.is("POST", "/app/v2/events/{}/rsvp-yes") || c.is("POST", "/app/v2/events/{}/rsvp-no")) {
            return toggle(me, c.path.endsWith("yes"), "attend", "event", find(events, c.var(0), "event").id);
        }
        if (c.is("PUT", "/app/v2/venues/{}/like") || c.is("DELETE", "/app/v2/venues/{}/like")) {
            return toggle(me, c.method.equals("PUT"), "like", "venue", find(venues, c.var(0), "venue").id);
        }
        if (c.is("GET", "/api/v1/cinema/{}/like.json") || c.is("GET", "/api/v1/cinema/{}/unlike.json")) {
            return toggle(me, c.path.endsWith("/like.json"), "like", "cinema", find(cinemas, c.var(0), "cinema").id);
        }
        if (c.is("GET", "/api/v1/movie/{}/like.json") || c.is("GET", "/api/v1/movie/{}/unlike.json")) {
            return toggle(me, c.path.endsWith("/like.json"), "like", "movie", find(movies, c.var(0), "movie").id);
        }
        return Answer.error(404, "No such call: " + c.method + " " + c.path);
    }

    // ---------------------------------------------------------------- app structure

    private Answer config(Call c) {
        double[] here = point(c.param("latlon"));
        City city = here == null ? null : nearest(here); // no position, no city: the app asks for one
        List<Object> cats = new ArrayList<>();
        for (Seed.Category k : seed.categories) {
            String i = BASE + "/images/" + k.icon;
            cats.add(m("id", k.id, "name", k.name, "color", k.color, "enabled", k.enabled, "icon", m(
                    "default_url", i + ".png", "default_2x_url", i + "@2x.png", "default_3x_url", i + "@3x.png",
                    "small_url", i + "-small.png", "small_2x_url", i + "-small@2x.png", "small_3x_url", i + "-small@3x.png")));
        }
        return Answer.json(m("data", m("categories", m("data", cats), "app_versions_android", m("data", versions),
                "city_lookup", city == null ? null : city(city))));
    }

    private Answer teasers(Call c) {
        List<Object> out = new ArrayList<>();
        for (Seed.Teaser t : seed.teasers) {
            if (t.city == null || t.city.equals(c.param("area", t.city))) {
                out.add(m("screen", t.screen, "title", t.title, "sub_title", t.subTitle, "image_big_url", image(t.image),
                        "category", t.category, "target", m("type", t.type, "url", s(t.url), "ref_type", s(t.refType), "ref_id", s(t.refId))));
            }
        }
        return Answer.json(m("success", true, "data", out));
    }

    private Answer specialItems(Call c) {
        List<Object> out = new ArrayList<>();
        for (Seed.Special t : seed.specialItems) {
            if (t.city == null || t.city.equals(c.param("area", t.city))) {
                out.add(m("target_type", t.type, "link_title", t.title, "target_url", t.url));
            }
        }
        return Answer.json(m("success", true, "data", out));
    }

    private Answer citySearch(Call c) {
        Map<String, String> q = query(c.param("q", ""));
        List<City> found = seed.cities.stream()
                .filter(k -> k.name.toLowerCase(Locale.ROOT).startsWith(q.get("text").toLowerCase(Locale.ROOT)))
                .filter(k -> q.get("country") == null || q.get("country").isEmpty() || k.country.equalsIgnoreCase(q.get("country")))
                .collect(Collectors.toList());
        return page(c, found, this::city);
    }

    private Map<String, Object> city(City k) {
        return m("id", k.id, "name", k.name, "country_id", k.country, "country_name", k.countryName,
                "timezone", k.timezone, "center", m("type", "Point", "coordinates", Arrays.asList(k.lng, k.lat)));
    }

    // ---------------------------------------------------------------- accounts

    private Answer register(Call c, boolean facebook) {
        String email = c.param("email", "").trim();
        String secret = c.param(facebook ? "fbauth" : "password", "");
        if (secret.isEmpty()) return Answer.error(400, facebook ? "The Facebook login is missing." : "Please enter a password.");
        if (!facebook && secret.length() < 6) return Answer.error(400, "The password needs at least 6 characters.");
        if (facebook && byFacebook(secret) != null) return Answer.error(409, "This Facebook account is already registered.");
        String problem = profileProblem(c, email, null);
        if (problem != null) return Answer.error(problem.startsWith("The e-mail address is already") ? 409 : 400, problem);
        Account a = newAccount(email, c.param("firstname").trim(), c.param("lastname").trim(),
                Integer.parseInt(c.param("gender", "1")), c.param("birthday", ""), "1".equals(c.param("newsletter")));
        if (facebook) a.fbauth = secret;
        else a.password = secret;
        return userData(a, login(a));
    }

    /** Why the profile fields of c can't be stored, or null when they can. */
    private String profileProblem(Call c, String email, Account self) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Please enter a valid e-mail address.";
        Account owner = byEmail(email);
        if (owner != null && owner != self) return "The e-mail address is already registered.";
        if (c.param("firstname", "").trim().isEmpty() || c.param("lastname", "").trim().isEmpty()) {
            return "Please enter your first and last name.";
        }
        if (!c.param("gender", "1").matches("[01]")) return "Please choose a gender.";
        String birthday = c.param("birthday", "");
        if (!birthday.isEmpty()) {
            try {
                LocalDate.parse(birthday, BIRTHDAY);
            } catch (DateTimeParseException e) {
                return "The birthday must be given as MM/dd/yyyy.";
            }
        }
        return null;
    }

    private Account newAccount(String email, String firstname, String lastname, int gender, String birthday, boolean newsletter) {
        Account a = new Account("u" + (100 + accounts.size()));
        a.email = email;
        a.firstname = firstname;
        a.lastname = lastname;
        a.gender = gender;
        a.birthday = birthday;
        a.newsletter = newsletter;
        accounts.put(a.id, a);
        for (Account other : new ArrayList<>(accounts.values())) {
            if (other.followsNew && other != a) act(other, "follow", "user", a.id, System.currentTimeMillis());
        }
        return a;
    }

    private Answer login(Call c) {
        Account a = byEmail(c.param("email", "").trim());
        if (a == null || a.password == null || !a.password.equals(c.param("password"))) {
            return Answer.error(401, "The e-mail address or the password is wrong.");
        }
        return userData(a, login(a));
    }

    private Answer facebookLogin(Call c) {
        Account a = byFacebook(c.param("fbauth", ""));
        return a == null ? Answer.error(404, "No account for this Facebook login.") : userData(a, login(a));
    }

    private String login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    private Answer logout(Call c) {
        tokens.remove(c.param("accesstoken", ""));
        tokens.remove(c.headerToken());
        return ok("Logged out.");
    }

    private Answer lostPassword(Call c) {
        Account a = byEmail(c.param("email", "").trim());
        if (a == null) return Answer.error(404, "There is no account with this e-mail address.");
        a.password = "pw" + UUID.randomUUID().toString().substring(0, 8);
        mailedPasswords.put(a.email.toLowerCase(Locale.ROOT), a.password);
        return ok("A new password has been sent to " + a.email + ".");
    }

    private Answer userData(Account a, String token) {
        return Answer.json(m("success", true, "message", "", "data", m("accesstoken", token, "mydata", m(
                "id", a.id, "firstname", a.firstname, "lastname", a.lastname, "email", a.email, "birthday", a.birthday,
                "gender", a.gender, "newsletter", a.newsletter, "picture_large", a.picture, "qrcode_content", a.id))));
    }

    private Answer changeData(Call c, Account me) {
        String email = c.param("email", "").trim();
        if (!email.equalsIgnoreCase(c.param("emailrepeat", "").trim())) return Answer.error(400, "The e-mail addresses do not match.");
        String problem = profileProblem(c, email, me);
        if (problem != null) return Answer.error(400, problem);
        me.email = email;
        me.firstname = c.param("firstname").trim();
        me.lastname = c.param("lastname").trim();
        me.gender = Integer.parseInt(c.param("gender"));
        me.birthday = c.param("birthday", "");
        return userData(me, c.token());
    }

    private Answer changePassword(Call c, Account me) {
        if (me.password == null || !me.password.equals(c.param("password"))) return Answer.error(400, "The current password is wrong.");
        String fresh = c.param("passwordnew", "");
        if (fresh.length() < 6) return Answer.error(400, "The new password needs at least 6 characters.");
        if (!fresh.equals(c.param("passwordnewsecond"))) return Answer.error(400, "The new passwords do not match.");
        me.password = fresh;
        return ok("The password was changed.");
    }

    private Answer uploadPicture(Call c, Account me) {
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) return Answer.error(400, "No picture was sent.");
        String name = "user-" + me.id + "-" + (++sequence) + ".png";
        uploads.put(name, file);
        me.picture = BASE + "/images/" + name;
        return Answer.json(m("success", true, "data", me.picture));
    }

    private Answer feedback(Call c) {
        String message = c.param("message", "").trim();
        if (message.isEmpty()) return Answer.error(400, "Please write a message.");
        if (!c.param("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Answer.error(400, "Please enter a valid e-mail address.");
        Account me = user(c);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("email", c.param("email"));
        f.put("name", c.param("name", ""));
        f.put("message", message);
        f.put("user", me == null ? null : me.id);
        f.put("lang", c.param("lang"));
        feedback.add(f);
        return ok("Thank you for your message.");
    }

    // ---------------------------------------------------------------- social

    /** Records a user's action (state and, for events, venues and users, an activity). */
    private void act(Account a, String verb, String type, String id, long when) {
        Set<String> set = a.set(verb, type);
        if (set != null) set.add(id);
        if (!type.equals("movie") && !type.equals("cinema")) {
            activities.add(new Activity("a" + (++sequence), a, verb, type, id, when));
        }
    }

    private void unact(Account a, String verb, String type, String id) {
        Set<String> set = a.set(verb, type);
        if (set != null) set.remove(id);
        activities.removeIf(x -> x.actor == a && x.verb.equals(verb) && x.type.equals(type) && x.objectId.equals(id));
    }

    private Answer toggle(Account me, boolean on, String verb, String type, String id) {
        if (on && !me.set(verb, type).contains(id)) act(me, verb, type, id, System.currentTimeMillis());
        if (!on) unact(me, verb, type, id);
        return ok(on ? "Done." : "Undone.");
    }

    private Answer feed(Call c, Account me, Account whose, boolean followed) {
        List<Activity> list = activities.stream()
                .filter(x -> followed ? me.follows.contains(x.actor.id) : x.actor == whose)
                .sorted(Comparator.comparingLong((Activity x) -> x.published).thenComparingInt(x -> x.seq).reversed())
                .collect(Collectors.toList());
        String before = c.param("before", "");
        int from = 0;
        if (!before.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(before)) from = i + 1;
        }
        int limit = c.intParam("limit", PAGE);
        List<Object> items = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) items.add(activity(list.get(i)));
        Map<String, Object> out = m("items", items, "totalItems", list.size());
        // Every page with items links to the older one; past the oldest the page is empty.
        if (!items.isEmpty()) {
            out.put("links", m("prev", BASE + c.path + "?limit=" + limit + "&before=" + list.get(from + items.size() - 1).id));
        }
        return Answer.json(out);
    }

    private Map<String, Object> activity(Activity x) {
        Map<String, Object> object;
        if (x.type.equals("event")) {
            Event e = events.get(x.objectId);
            object = m("id", e.id, "objectType", "event", "displayName", e.name, "image", m("url", image(e.id)),
                    "category", e.category, "startTime", iso(e.start));
        } else if (x.type.equals("venue")) {
            Venue v = venues.get(x.objectId);
            object = m("id", v.id, "objectType", "venue", "displayName", v.name, "image", m("url", image(v.id)), "category", v.category);
        } else {
            Account a = accounts.get(x.objectId);
            object = m("id", a.id, "objectType", "user", "displayName", a.name(), "image", m("url", a.avatar()));
        }
        return m("id", x.id, "verb", x.verb, "published", iso(Instant.ofEpochMilli(x.published).atZone(ZoneOffset.UTC)),
                "actor", m("id", x.actor.id, "objectType", "user", "displayName", x.actor.name(), "image", m("url", x.actor.avatar())),
                "object", object);
    }

    private Answer people(Call c, Account me, java.util.stream.Stream<Account> who) {
        String q = query(c.param("q", "")).get("text").toLowerCase(Locale.ROOT);
        return page(c, who.filter(a -> a.name().toLowerCase(Locale.ROOT).contains(q)).collect(Collectors.toList()), a -> person(a, me));
    }

    private Map<String, Object> person(Account a, Account me) {
        boolean mine = me != null && me.follows.contains(a.id);
        return m("id", a.id, "object", "user", "first_name", a.firstname, "last_name", a.lastname,
                "friend", mine, "followed", mine, "avatar", m("default_url", a.avatar()));
    }

    private Answer interests(Account me) {
        List<Object> out = new ArrayList<>();
        for (Seed.Interest i : seed.interests) out.add(m("id", i.id, "name", i.name, "selected", me.interests.contains(i.id)));
        return Answer.json(m("data", m("data", out)));
    }

    private Seed.Interest interest(String id) {
        for (Seed.Interest i : seed.interests) if (i.id.equals(id)) return i;
        throw new NotFound("No interest " + id + ".");
    }

    // ---------------------------------------------------------------- events and venues

    private Answer eventSearch(Call c, Account me) {
        Map<String, String> q = query(c.param("q", ""));
        double[] here = point(c.param("latlon"));
        double distance = here == null ? -1 : c.doubleParam("distance", -1);
        LocalDate day = q.get("start_day") == null || q.get("start_day").isEmpty() ? null : date(q.get("start_day"));
        long now = System.currentTimeMillis();
        List<Event> found = seed.events.stream()
                .filter(e -> category(q, e.category))
                .filter(e -> text(q, e.name, venues.get(e.venue).name))
                .filter(e -> day == null ? e.end.toInstant().toEpochMilli() > now : e.start.toLocalDate().equals(day))
                .filter(e -> distance < 0 || meters(here, venues.get(e.venue)) <= distance)
                .sorted(Comparator.comparing((Event e) -> e.start).thenComparing(e -> e.name))
                .collect(Collectors.toList());
        return page(c, sort(found, c.param("sort"), (e, k) -> {
            switch (k) {
                case "rsvp": return attendees(e).size();
                case "like": return likes("like", "event", e.id);
                case "name": return e.name.toLowerCase(Locale.ROOT);
                case "time": return e.start;
                case "geo": case "distance": return here == null ? 0 : meters(here, venues.get(e.venue));
                default: return null;
            }
        }), e -> event(e, me));
    }

    private Answer eventDetails(Call c, Account me) {
        return Answer.json(m("data", event(find(events, c.var(0), "event"), me)));
    }

    private Answer attendees(Call c, Account me) {
        Event e = find(events, c.var(0), "event");
        String friend = query(c.param("q", "")).get("friend");
        List<Account> all = new ArrayList<>(attendees(e));
        all.sort(Comparator.comparing((Account a) -> me == null || !me.follows.contains(a.id)));
        if (friend != null) {
            boolean any = friend.equals("any");
            all.removeIf(a -> any != (me != null && me.follows.contains(a.id)));
        }
        return page(c, all, a -> person(a, me));
    }

    private Map<String, Object> event(Event e, Account me) {
        List<Object> friends = new ArrayList<>(), others = new ArrayList<>();
        List<Account> going = attendees(e);
        for (Account a : going) (me != null && me.follows.contains(a.id) ? friends : others).add(person(a, me));
        Venue v = venues.get(e.venue);
        return m("id", e.id, "object", "event", "name", e.name, "type", e.category, "categories", Collections.singletonList(e.category),
                "start_time", iso(e.start), "end_time", iso(e.end), "description", e.description,
                "avatar", m("default_url", image(e.id)), "top", e.top,
                "liked", me != null && me.likedEvents.contains(e.id), "rsvp_yes", me != null && me.rsvps.contains(e.id),
                "counts", m("rsvp_yes", going.size(), "likes", likes("like", "event", e.id)),
                "venue", m("id", v.id, "name", v.name, "address", address(v)),
                "rsvp_yes_friends", m("data", friends), "rsvp_yes_others", m("data", others),
                "tickets", m("data", e.ticketUrl == null ? Collections.emptyList() : Collections.singletonList(m("ticket_url", e.ticketUrl))),
                "vendors", e.facebookId == null ? null : m("data", Collections.singletonList(m("ref_id", e.facebookId))));
    }

    private List<Account> attendees(Event e) {
        return accounts.values().stream().filter(a -> a.rsvps.contains(e.id)).collect(Collectors.toList());
    }

    private List<Event> rsvps(Account a) {
        return sorted(a.rsvps, events);
    }

    private List<Event> sorted(Set<String> ids, Map<String, Event> from) {
        return ids.stream().map(from::get).sorted(Comparator.comparing((Event e) -> e.start)).collect(Collectors.toList());
    }

    private Answer venueSearch(Call c, Account me) {
        Map<String, String> q = query(c.param("q", ""));
        double[] here = point(c.param("latlon"));
        double distance = here == null ? -1 : c.doubleParam("distance", -1);
        List<Venue> found = seed.venues.stream()
                .filter(v -> category(q, v.category))
                .filter(v -> text(q, v.name, v.street))
                .filter(v -> distance < 0 || meters(here, v) <= distance)
                .sorted(Comparator.comparing((Venue v) -> v.name))
                .collect(Collectors.toList());
        return page(c, sort(found, c.param("sort"), (v, k) -> {
            switch (k) {
                case "like": return likes("like", "venue", v.id);
                case "name": return v.name.toLowerCase(Locale.ROOT);
                case "rsvp": return seed.events.stream().filter(e -> e.venue.equals(v.id)).mapToInt(e -> attendees(e).size()).sum();
                case "geo": case "distance": return here == null ? 0 : meters(here, v);
                default: return null;
            }
        }), v -> venue(v, me, here));
    }

    private Answer venueDetails(Call c, Account me) {
        return Answer.json(m("data", venue(find(venues, c.var(0), "venue"), me, null)));
    }

    private Answer venueEvents(Call c, Account me) {
        Venue v = find(venues, c.var(0), "venue");
        long now = System.currentTimeMillis();
        return page(c, seed.events.stream().filter(e -> e.venue.equals(v.id) && e.end.toInstant().toEpochMilli() > now)
                .sorted(Comparator.comparing((Event e) -> e.start)).collect(Collectors.toList()), e -> event(e, me));
    }

    private Map<String, Object> venue(Venue v, Account me, double[] here) {
        return m("id", v.id, "object", "venue", "name", v.name, "categories", Collections.singletonList(v.category),
                "description", v.description, "avatar", m("default_url", image(v.id)),
                "liked", me != null && me.likedVenues.contains(v.id), "counts", m("likes", likes("like", "venue", v.id)),
                "distance", here == null ? null : Math.round(meters(here, v) * 10) / 10.0, "address", address(v));
    }

    private Map<String, Object> address(Venue v) {
        return m("street_address", s(v.street), "postal_code", s(v.postcode), "city_name", cities.get(v.city).name,
                "position", m("type", "Point", "coordinates", Arrays.asList(v.lng, v.lat)));
    }

    private Answer satellite(Call c, Account me) {
        double[] here = point(c.param("latlon"));
        LocalDate day = c.param("date", "").isEmpty() ? today : date(c.param("date"));
        List<Event> found = seed.events.stream()
                .filter(e -> e.start.toLocalDate().equals(day))
                .filter(e -> here == null || meters(here, venues.get(e.venue)) <= 25000)
                .sorted(Comparator.comparing((Event e) -> -attendees(e).size()).thenComparing(e -> e.start))
                .collect(Collectors.toList());
        List<Object> items = new ArrayList<>();
        for (Event e : found) {
            for (Account a : attendees(e)) {
                if (me != null && me.follows.contains(a.id)) {
                    items.add(m("object", "user", "id", a.id + "@" + e.id, "categories", Collections.singletonList(e.category),
                            "user", person(a, me), "event", event(e, me)));
                }
            }
        }
        for (Event e : found) items.add(event(e, me));
        return Answer.json(m("data", m("data", items.subList(0, Math.min(20, items.size()))), "meta", m("day", day.toString())));
    }

    // ---------------------------------------------------------------- cinemas and films

    private Answer cinemaSearch(Call c, Account me) {
        double[] here = point(c.param("lat", "") + "," + c.param("lng", ""));
        double max = c.doubleParam("max-distance", 25000);
        String title = c.param("title", "").toLowerCase(Locale.ROOT);
        List<Cinema> found = seed.cinemas.stream()
                .filter(k -> here == null || meters(here, k.lat, k.lng) <= max)
                .filter(k -> k.title.toLowerCase(Locale.ROOT).contains(title))
                .sorted(Comparator.comparing((Cinema k) -> k.title))
                .collect(Collectors.toList());
        found = sort(found, c.param("sort", here == null ? "name:asc" : "distance:asc"), (k, key) -> {
            switch (key) {
                case "name": return k.title.toLowerCase(Locale.ROOT);
                case "distance": case "geo": return distance(k, here);
                case "like": return likes("like", "cinema", k.id);
                default: return null;
            }
        });
        return pageV1(c, found, k -> cinema(k, me, here));
    }

    private Map<String, Object> cinema(Cinema k, Account me, double[] here) {
        return m("id", k.id, "title", k.title, "phone_number", k.phone, "website", k.website,
                "liked", me != null && me.likedCinemas.contains(k.id), "distance", distance(k, here),
                "counts", m("likes", likes("like", "cinema", k.id)), "address", m("street", k.street, "postcode", k.postcode,
                        "city", cities.get(k.city).name, "coordinate", m("lat", k.lat, "lng", k.lng)));
    }

    private Answer cinemaDetails(Call c, Account me) {
        Cinema k = find(cinemas, c.var(0), "cinema");
        double[] here = where(c);
        boolean schedule = !"false".equals(c.param("schedule"));
        List<Object> items = new ArrayList<>();
        for (Movie mv : seed.movies.stream().sorted(Comparator.comparing((Movie x) -> x.title)).collect(Collectors.toList())) {
            List<Object> times = new ArrayList<>();
            for (ShowTime t : shows(mv, Collections.singleton(k), null, null)) {
                times.add(m("play_time", iso(t.at), "is_3d", t.threeD, "is_imax", t.imax));
            }
            if (!times.isEmpty() && items.size() < c.intParam("limit", 50)) {
                items.add(m("movie", movie(mv, me, null), "show_times", schedule ? times : null));
            }
        }
        return Answer.json(m("cinema", cinema(k, me, here), "schedule", m("items", items)));
    }

    private Answer movieSearch(Call c, Account me) {
        Set<Cinema> near = cinemasNear(c);
        LocalDate day = c.param("date", "").isEmpty() ? today : date(c.param("date"));
        LocalTime from = c.param("time", "").isEmpty() ? null : LocalTime.parse(c.param("time"), DateTimeFormatter.ofPattern("H:mm"));
        String title = c.param("title", "").toLowerCase(Locale.ROOT);
        List<String> genres = c.param("genres", "").isEmpty() ? null : Arrays.asList(c.param("genres").split(","));
        boolean only3d = "true".equals(c.param("3d")), onlyImax = "true".equals(c.param("imax"));
        Map<Movie, List<ShowTime>> playing = new LinkedHashMap<>();
        for (Movie mv : seed.movies) {
            List<ShowTime> times = shows(mv, near, day, from);
            times.removeIf(t -> only3d && !t.threeD || onlyImax && !t.imax);
            if (!times.isEmpty() && mv.title.toLowerCase(Locale.ROOT).contains(title)
                    && (genres == null || mv.genres.stream().anyMatch(genres::contains))) {
                playing.put(mv, times);
            }
        }
        List<Movie> found = sort(new ArrayList<>(playing.keySet()), c.param("sort", "release:desc"), (mv, k) -> {
            switch (k) {
                case "name": return mv.title.toLowerCase(Locale.ROOT);
                case "release": return mv.releaseDay;
                case "like": return likes("like", "movie", mv.id);
                default: return null;
            }
        });
        boolean schedule = !"false".equals(c.param("schedule"));
        Map<String, Object> out = pageV1Map(c, found, mv -> movie(mv, me, schedule ? playing.get(mv) : null));
        List<Object> filters = new ArrayList<>();
        for (Seed.Genre g : seed.genres) filters.add(m("label", g.label, "code", g.code));
        out.put("filters", m("genres", filters));
        return Answer.json(out);
    }

    private Answer movieDetails(Call c, Account me) {
        Movie mv = find(movies, c.var(0), "movie");
        double[] here = where(c);
        Map<String, Object> movie = movie(mv, me, null);
        movie.putAll(m("directors", mv.directors, "casts", mv.casts, "synopsis", mv.synopsis, "age_restriction", mv.ageRestriction,
                "running_time", mv.runningTime, "trailer", mv.trailer == null ? Collections.emptyList() : Collections.singletonList(m("v", mv.trailer))));
        List<Object> items = new ArrayList<>();
        if (!"false".equals(c.param("schedule"))) {
            List<Cinema> near = new ArrayList<>(cinemasNear(c));
            near.sort(Comparator.comparing((Cinema k) -> distance(k, here)));
            for (Cinema k : near) {
                List<Object> times = new ArrayList<>();
                for (ShowTime t : shows(mv, Collections.singleton(k), null, null)) times.add(m("play_time", iso(t.at), "is_3d", t.threeD));
                if (!times.isEmpty()) items.add(m("cinema", m("id", k.id, "title", k.title, "distance", distance(k, here)), "show_times", times));
            }
        }
        return Answer.json(m("movie", movie, "schedule", m("items", items)));
    }

    private Map<String, Object> movie(Movie mv, Account me, List<ShowTime> times) {
        return m("id", mv.id, "title", mv.title, "poster", m("uri_template", BASE + "/images/poster-" + mv.id + "-{size}.png"),
                "play_times", times == null ? null : times.stream().map(t -> iso(t.at)).collect(Collectors.toList()),
                "genres", mv.genres, "counts", m("likes", likes("like", "movie", mv.id)),
                "release_date", today.plusDays(mv.releaseDay).toString(), "liked", me != null && me.likedMovies.contains(mv.id));
    }

    /** The shows of mv at the given cinemas, on day (or on days 0 to 8), at or after from, in time order. */
    private List<ShowTime> shows(Movie mv, Set<Cinema> at, LocalDate day, LocalTime from) {
        List<ShowTime> out = new ArrayList<>();
        for (Seed.Show s : mv.shows) {
            Cinema k = cinemas.get(s.cinema);
            if (!at.contains(k)) continue;
            for (int d = s.fromDay; d <= s.toDay; d++) {
                if (day == null ? d < 0 || d > 8 : !today.plusDays(d).equals(day)) continue;
                for (String t : s.times) {
                    ZonedDateTime when = at(d, t, zone(k.city));
                    if (from == null || !when.toLocalTime().isBefore(from)) out.add(new ShowTime(when, s.threeD, s.imax));
                }
            }
        }
        out.sort(Comparator.comparing(t -> t.at));
        return out;
    }

    /** The cinemas of the city parameter, else within max-distance (25 km) of lat/lng, else all. */
    private Set<Cinema> cinemasNear(Call c) {
        String city = c.param("city", "");
        double[] here = point(c.param("lat", "") + "," + c.param("lng", ""));
        double max = c.doubleParam("max-distance", 25000);
        return seed.cinemas.stream()
                .filter(k -> cities.containsKey(city) ? k.city.equals(city) : here == null || meters(here, k.lat, k.lng) <= max)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** The point a v1 call asks from: lat/lng, else the centre of its city. */
    private double[] where(Call c) {
        double[] here = point(c.param("lat", "") + "," + c.param("lng", ""));
        City city = cities.get(c.param("city", ""));
        return here != null ? here : city == null ? null : new double[]{city.lat, city.lng};
    }

    private double distance(Cinema k, double[] here) {
        City city = cities.get(k.city);
        return Math.round(meters(here == null ? new double[]{city.lat, city.lng} : here, k.lat, k.lng) * 10) / 10.0;
    }

    // ---------------------------------------------------------------- outside hosts

    private Answer maps(Call c) {
        if (c.path.equals("/maps/api/staticmap")) {
            // Any static-map request gets a single-colour PNG of the asked size, each side capped
            // at 640, with no check of the key; Google draws a real map and refuses a request
            // without an API key.
            String[] size = c.param("size", "64x64").split("x");
            return Answer.png(c.query, Math.min(640, Integer.parseInt(size[0])), Math.min(640, Integer.parseInt(size[size.length - 1])));
        }
        boolean auto = c.path.equals("/maps/api/place/autocomplete/json");
        if (!auto && !c.path.equals("/maps/api/place/details/json")) return Answer.json(404, m("status", "NOT_FOUND"));
        if (c.param("key", "").isEmpty()) {
            return Answer.json(m("status", "REQUEST_DENIED", "error_message", "This API project is not authorized to use this API.",
                    auto ? "predictions" : "html_attributions", Collections.emptyList()));
        }
        // Predictions come only from the seed's cities, matched by the start of "name, country" or
        // anywhere in the name, whereas Google's autocomplete searches places worldwide.
        if (auto) {
            String input = c.param("input", "").trim().toLowerCase(Locale.ROOT);
            if (input.isEmpty()) return Answer.json(m("status", "INVALID_REQUEST", "predictions", Collections.emptyList()));
            List<Object> found = new ArrayList<>();
            for (City k : seed.cities) {
                String description = k.name + ", " + k.countryName;
                if (description.toLowerCase(Locale.ROOT).startsWith(input) || k.name.toLowerCase(Locale.ROOT).contains(input)) {
                    found.add(m("description", description, "id", k.id, "place_id", "place-" + k.id, "reference", "place-" + k.id,
                            "types", Arrays.asList("locality", "political", "geocode")));
                }
            }
            return Answer.json(m("status", found.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", found));
        }
        City k = cities.get(c.param("placeid", "").replaceFirst("^place-", ""));
        if (k == null) return Answer.json(m("status", "NOT_FOUND", "html_attributions", Collections.emptyList()));
        return Answer.json(m("status", "OK", "html_attributions", Collections.emptyList(), "result", m("id", k.id, "place_id", "place-" + k.id,
                "name", k.name, "formatted_address", k.name + ", " + k.countryName, "geometry", m("location", m("lat", k.lat, "lng", k.lng)))));
    }

    private Answer uber(Call c) {
        if (!c.path.equals("/v1/estimates/time")) return Answer.json(404, m("message", "Not found.", "code", "not_found"));
        if (!c.header("Authorization", "").matches("Token \\S+")) {
            return Answer.json(401, m("message", "No authentication provided.", "code", "unauthorized"));
        }
        double[] here = point(c.param("start_latitude", "") + "," + c.param("start_longitude", ""));
        if (here == null) return Answer.json(422, m("message", "Invalid request.", "code", "validation_failed"));
        // Estimates are computed, not live: from the distance to the nearest seed city, uberX gets
        // 120 + round(km*30)*2 seconds (2 km gives 240, uberXL 420, UberBLACK 540), and beyond 50
        // km the list is empty.
        City k = nearest(here);
        double km = meters(here, k.lat, k.lng) / 1000;
        List<Object> times = new ArrayList<>();
        if (km <= 50) {
            int base = 120 + (int) Math.round(km * 30) * 2;
            times.add(m("product_id", "uberx-" + k.id, "display_name", "uberX", "estimate", base));
            times.add(m("product_id", "uberxl-" + k.id, "display_name", "uberXL", "estimate", base + 180));
            times.add(m("product_id", "black-" + k.id, "display_name", "UberBLACK", "estimate", base + 300));
        }
        return Answer.json(m("times", times));
    }

    private Answer ads(Call c) {
        if (c.path.equals("/beacon/impression")) {
            beaconHits.add(c.param("id", ""));
            return new Answer(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
        if (c.path.equals("/click")) {
            adClicks.add(c.param("id", ""));
            return new Answer(200, "text/html; charset=utf-8", "<html><body>Ad landing page</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        if (!c.path.equals("/api/partner/v2/promotions/native")) return Answer.json(404, m("status", "error", "error_message", "Not found"));
        // The ad request carries the advertising id and the user's gender: HTTPS only.
        if (!c.secure) return Answer.json(403, m("status", "error", "error_message", "HTTPS is required"));
        adRequests.add(new LinkedHashMap<>(c.params));
        if (c.param("app_token", "").isEmpty()) return Answer.json(m("status", "error", "error_message", "app_token is missing", "ads", Collections.emptyList()));
        List<Object> out = new ArrayList<>();
        for (Seed.Ad a : seed.ads.subList(0, Math.max(0, Math.min(seed.ads.size(), c.intParam("ad_count", 1))))) {
            out.add(m("title", a.title, "description", a.description, "cta_text", a.ctaText, "type", "native",
                    "icon_url", image("ad-" + a.id + "-icon"), "banner_url", image("ad-" + a.id + "-banner"),
                    "click_url", "https://api.pubnative.net/click?id=" + a.id, "app_details", m("store_rating", a.rating),
                    "beacons", Collections.singletonList(m("type", "impression", "url", "http://api.pubnative.net/beacon/impression?id=" + a.id))));
        }
        return Answer.json(m("status", "ok", "ads", out));
    }

    // ---------------------------------------------------------------- helpers

    private Account user(Call c) {
        Account a = tokens.get(c.param("accesstoken", ""));
        return a != null ? a : tokens.get(c.headerToken());
    }

    private Account account(String id) {
        return find(accounts, id, "user");
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account byFacebook(String fbauth) {
        for (Account a : accounts.values()) if (fbauth.equals(a.fbauth)) return a;
        return null;
    }

    private static <T> T find(Map<String, T> from, String id, String what) {
        T t = from.get(id);
        if (t == null) throw new NotFound("No " + what + " " + id + ".");
        return t;
    }

    private int likes(String verb, String type, String id) {
        return (int) accounts.values().stream().filter(a -> a.set(verb, type).contains(id)).count();
    }

    private Answer ok(String message) {
        return Answer.json(m("success", true, "message", message));
    }

    /** A page of a v2 list: {data: {data: [...], meta: {total, limit, offset}}}. */
    private <T> Answer page(Call c, List<T> all, Function<T, Object> json) {
        int offset = c.intParam("offset", 0), limit = c.intParam("limit", PAGE);
        List<Object> items = all.stream().skip(offset).limit(limit).map(json).collect(Collectors.toList());
        return Answer.json(m("data", m("data", items, "meta", m("total", all.size(), "limit", limit, "offset", offset))));
    }

    private <T> Answer pageV1(Call c, List<T> all, Function<T, Object> json) {
        return Answer.json(pageV1Map(c, all, json));
    }

    /** A page of a v1 list: {limit, offset, total, items: [...]}. */
    private <T> Map<String, Object> pageV1Map(Call c, List<T> all, Function<T, Object> json) {
        int offset = c.intParam("offset", 0), limit = c.intParam("limit", PAGE);
        return m("limit", limit, "offset", offset, "total", all.size(),
                "items", all.stream().skip(offset).limit(limit).map(json).collect(Collectors.toList()));
    }

    /**
     * Sorts by a sort parameter such as "rsvp:desc" or "time,name:asc" (keys compared in turn);
     * key gives a comparable per item and key name, null for a key that list can't sort by.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> List<T> sort(List<T> list, String sort, BiFunction<T, String, Comparable> key) {
        if (sort == null || sort.isEmpty()) return list;
        Matcher m = Pattern.compile("([a-z_,]+)(?::(asc|desc))?").matcher(sort);
        if (!m.matches()) throw new IllegalArgumentException("Unknown sort " + sort + ".");
        String[] keys = m.group(1).split(",");
        boolean desc = "desc".equals(m.group(2));
        for (String k : keys) {
            if (!list.isEmpty() && key.apply(list.get(0), k) == null) throw new IllegalArgumentException("Unknown sort key " + k + ".");
        }
        List<T> out = new ArrayList<>(list);
        out.sort((a, b) -> {
            for (String k : keys) {
                int r = key.apply(a, k).compareTo(key.apply(b, k));
                if (r != 0) return desc ? -r : r;
            }
            return 0;
        });
        return out;
    }

    /** q as the commands build it: "text+category:party+start_day:2015-06-01" (a space may follow a +). */
    private static Map<String, String> query(String q) {
        Map<String, String> out = new HashMap<>();
        StringBuilder text = new StringBuilder();
        for (String part : q.split("\\+")) {
            String p = part.trim();
            Matcher m = Pattern.compile("(category|start_day|country|friend):(.*)").matcher(p);
            if (m.matches()) out.put(m.group(1), m.group(2).trim());
            else text.append(' ').append(part);
        }
        out.put("text", text.toString().trim());
        return out;
    }

    private static boolean category(Map<String, String> q, String category) {
        String want = q.get("category");
        return want == null || want.isEmpty() || Arrays.stream(want.split(",")).anyMatch(category::equalsIgnoreCase);
    }

    private static boolean text(Map<String, String> q, String... fields) {
        String want = q.get("text").toLowerCase(Locale.ROOT);
        return want.isEmpty() || Arrays.stream(fields).anyMatch(f -> f != null && f.toLowerCase(Locale.ROOT).contains(want));
    }

    /** "lat,lng" as a point, or null when either part is empty or not a number. */
    private static double[] point(String latlon) {
        if (latlon == null) return null;
        String[] p = latlon.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private City nearest(double[] here) {
        return seed.cities.stream().min(Comparator.comparingDouble(k -> meters(here, k.lat, k.lng))).get();
    }

    private static double meters(double[] here, Venue v) {
        return meters(here, v.lat, v.lng);
    }

    /** Great-circle distance (haversine) in metres. */
    private static double meters(double[] here, double lat, double lng) {
        double dLat = Math.toRadians(lat - here[0]), dLng = Math.toRadians(lng - here[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(here[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private ZoneId zone(String city) {
        return ZoneId.of(cities.get(city).timezone);
    }

    private ZonedDateTime at(int day, String time, ZoneId zone) {
        return today.plusDays(day).atTime(LocalTime.parse(time)).atZone(zone);
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Not a date (yyyy-MM-dd): " + s);
        }
    }

    private static String iso(ZonedDateTime t) {
        return ISO.format(t);
    }

    private static String image(String name) {
        return BASE + "/images/" + name + ".png";
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static int size(String type) {
        return "large".equals(type) ? 200 : "normal".equals(type) ? 100 : 50;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    private static class NotFound extends IllegalArgumentException {
        NotFound(String message) {
            super(message);
        }
    }

    private static class ShowTime {
        final ZonedDateTime at;
        final boolean threeD, imax;

        ShowTime(ZonedDateTime at, boolean threeD, boolean imax) {
            this.at = at;
            this.threeD = threeD;
            this.imax = imax;
        }
    }

    private static class Activity {
        final String id, verb, type, objectId;
        final Account actor;
        final long published;
        final int seq;

        Activity(String id, Account actor, String verb, String type, String objectId, long published) {
            this.id = id;
            this.actor = actor;
            this.verb = verb;
            this.type = type;
            this.objectId = objectId;
            this.published = published;
            this.seq = Integer.parseInt(id.substring(1));
        }
    }

    private static class Account {
        final String id;
        String firstname, lastname, email, password, fbauth, birthday, picture;
        int gender;
        boolean newsletter, followsNew;
        final Set<String> follows = new LinkedHashSet<>(), rsvps = new LinkedHashSet<>(), likedEvents = new LinkedHashSet<>(),
                likedVenues = new LinkedHashSet<>(), likedMovies = new LinkedHashSet<>(), likedCinemas = new LinkedHashSet<>(),
                interests = new LinkedHashSet<>(), requests = new LinkedHashSet<>();

        Account(String id) {
            this.id = id;
        }

        String name() {
            return firstname + " " + lastname;
        }

        String avatar() {
            return picture != null ? picture : image("avatar-default");
        }

        /** The set an action changes: attend/event, like/event|venue|movie|cinema, follow/user; null for reminder/event. */
        Set<String> set(String verb, String type) {
            switch (verb + "/" + type) {
                case "attend/event": return rsvps;
                case "like/event": return likedEvents;
                case "like/venue": return likedVenues;
                case "like/movie": return likedMovies;
                case "like/cinema": return likedCinemas;
                case "follow/user": return follows;
                case "reminder/event": return null;
                default: throw new IllegalArgumentException("No action " + verb + " on a " + type + ".");
            }
        }
    }

    // ---------------------------------------------------------------- call and answer

    /** One request: method, host, path, the query's and body's parameters, uploaded files, headers. */
    public static class Call {
        public final String method, host, path, query;
        /** Whether it came over HTTPS; a call made without the network counts as one. */
        public final boolean secure;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private String[] vars = new String[0];

        public Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            secure = ex instanceof HttpsExchange;
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            host = header("Host", "localhost").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            form(query);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = header("Content-Type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (b.find()) multipart(body, b.group(1));
            }
        }

        /** A call made without the network (tests): params go as if in the query or form body. */
        public Call(String method, String host, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = null;
            this.secure = true;
            if (params != null) this.params.putAll(params);
            if (headers != null) this.headers.putAll(headers);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public String header(String name, String fallback) {
            String v = headers.get(name);
            return v == null ? fallback : v;
        }

        /** The access token: the accesstoken parameter, else the X-Authorization header's Token= part. */
        public String token() {
            String t = param("accesstoken", "");
            return t.isEmpty() || t.equals("null") ? headerToken() : t;
        }

        String headerToken() {
            Matcher m = Pattern.compile("Token=([^,\\s]+)").matcher(header("X-Authorization", ""));
            return m.find() ? m.group(1) : "";
        }

        int intParam(String name, int fallback) {
            String v = param(name, "");
            try {
                return v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(name + " is not a number: " + v);
            }
        }

        double doubleParam(String name, double fallback) {
            String v = param(name, "");
            try {
                return v.isEmpty() ? fallback : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(name + " is not a number: " + v);
            }
        }

        /** Matches the path against a pattern whose {} stand for one path segment each. */
        boolean is(String method, String pattern) {
            if (!this.method.equals(method)) return false;
            Matcher m = Pattern.compile(pattern.replace(".", "\\.").replace("{}", "([^/]*)")).matcher(path);
            if (!m.matches()) return false;
            vars = new String[m.groupCount()];
            for (int i = 0; i < vars.length; i++) vars[i] = m.group(i + 1);
            return true;
        }

        String var(int i) {
            return vars[i];
        }

        private void form(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                params.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int next = indexOf(body, delimiter, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) files.put(name.group(1), content);
                    else params.putIfAbsent(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** A response: status, content type and body. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(Object value) {
            return json(200, value);
        }

        public static Answer json(int status, Object value) {
            return new Answer(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        /** An error in both shapes the app reads: a top-level message and data[].message. */
        public static Answer error(int status, String message) {
            return json(status, m("success", false, "message", message, "data", Collections.singletonList(m("message", message))));
        }

        /** A small square placeholder PNG, its colour taken from name. */
        public static Answer png(String name, int size) {
            return png(name, size, size);
        }

        public static Answer png(String name, int width, int height) {
            int rgb = 0x404040 | (String.valueOf(name).hashCode() & 0xBFBFBF);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) zipped.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Answer(200, "image/png", out.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
            out.writeBytes(t);
            out.writeBytes(data);
            out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
