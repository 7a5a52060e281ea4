package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's data as seed.json has it (keys in snake_case). Days are offsets from the day the
 * stand-in starts (0 = today, 1 = tomorrow), times are local "HH:mm" in the place's city.
 */
class Seed {

    List<String> appVersionsAndroid = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Interest> interests = new ArrayList<>();
    List<Venue> venues = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Cinema> cinemas = new ArrayList<>();
    List<Genre> genres = new ArrayList<>();
    List<Movie> movies = new ArrayList<>();
    List<Teaser> teasers = new ArrayList<>();
    List<Special> specialItems = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<User> users = new ArrayList<>();

    static Seed read(File file) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(in, Seed.class);
        }
    }

    static class City {
        String id, name, country, countryName, timezone;
        double lat, lng;
    }

    static class Category {
        String id, name, color, icon;
        boolean enabled = true;
    }

    static class Interest {
        String id, name;
    }

    static class Venue {
        String id, city, name, category, description, street, postcode;
        double lat, lng;
    }

    static class Event {
        String id, venue, name, category, description, time, ticketUrl, facebookId;
        int day;
        double hours = 3;
        boolean top;
        transient ZonedDateTime start, end;
    }

    static class Cinema {
        String id, city, title, street, postcode, phone, website;
        double lat, lng;
    }

    static class Genre {
        String code, label;
    }

    static class Movie {
        String id, title, synopsis, ageRestriction, trailer;
        List<String> genres = new ArrayList<>(), directors = new ArrayList<>(), casts = new ArrayList<>();
        int releaseDay, runningTime;
        List<Show> shows = new ArrayList<>();
    }

    /** Every time of times on every day from fromDay to toDay, at one cinema. */
    static class Show {
        String cinema;
        int fromDay, toDay;
        List<String> times = new ArrayList<>();
        @SerializedName("3d")
        boolean threeD;
        boolean imax;
    }

    static class Teaser {
        String screen, title, subTitle, image, category, type, url, refType, refId, city;
    }

    static class Special {
        String type, title, url, city;
    }

    static class Ad {
        String id, title, description, ctaText;
        double rating;
    }

    static class User {
        String id, firstname, lastname, email, password, birthday;
        int gender;
        boolean followsNewAccounts;
        List<String> interests = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
    }

    /** verb: attend, like, follow or reminder; the object is one of event, venue, user, movie, cinema. */
    static class Action {
        String verb, event, venue, user, movie, cinema;
        double hoursAgo;
    }
}
