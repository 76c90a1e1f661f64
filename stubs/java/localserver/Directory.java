/*
 * STAND-IN for the app's backend server (not part of the app): the directory data of the local
 * server in DirectoryServer, read from stubs/data/directory.json, and the answers computed from it.
 * The JSON keys are the Gson field names of the app's com.veltenia.ed.domain classes; the app's
 * classes are not used here.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Directory {

    /** Refine option id of the free-text refinement: its text comes in refineTexts. */
    static final int REFINE_TEXT_OPTION = 100;

    /** The least span of a search's bounding box, in degrees (about a kilometre): a single hit gets a box. */
    static final double MIN_BOX_SPAN = 0.01;

    private final JsonObject data;
    private final long lastModified;
    private final String photoBaseURL;

    Directory(Path file, String photoBaseURL) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        lastModified = data.get("lastModified").getAsLong();
        this.photoBaseURL = photoBaseURL;
    }

    // ---------------------------------------------------------------- register

    JsonObject register() {
        JsonObject r = new JsonObject();
        r.addProperty("applicationId", UUID.randomUUID().toString());
        return wrap("registerResponse", r);
    }

    // ---------------------------------------------------------------- resources

    /** True when the client's copy (epoch ms in ifModifiedSince) is not older than the data. */
    boolean notModified(Map<String, List<String>> p) {
        try {
            return Long.parseLong(first(p, "ifModifiedSince")) >= lastModified;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    JsonObject suggestions(Map<String, List<String>> p) {
        JsonArray lists = new JsonArray();
        for (String locale : orAll(p.get("locales"), data.getAsJsonArray("locales"))) {
            for (String type : orAll(p.get("suggestionTypes"), null)) {
                JsonArray words = new JsonArray();
                if ("where".equals(type)) {
                    for (JsonElement e : data.getAsJsonArray("places")) {
                        String name = str(e, "name");
                        if (!contains(words, name)) words.add(suggestion(name));
                    }
                } else if ("what".equals(type)) {
                    for (JsonElement e : data.getAsJsonArray("trades")) {
                        words.add(suggestion(tradeName(e.getAsJsonObject(), locale)));
                    }
                } else {
                    continue;
                }
                JsonObject list = new JsonObject();
                list.addProperty("suggestionType", type);
                list.addProperty("locale", locale);
                list.addProperty("lastModified", lastModified);
                list.add("suggestions", words);
                lists.add(list);
            }
        }
        JsonObject r = new JsonObject();
        r.add("suggestionLists", lists);
        return wrap("suggestionsResponse", r);
    }

    JsonObject refineSuggestions(Map<String, List<String>> p) {
        JsonArray lists = new JsonArray();
        for (String locale : orAll(p.get("locales"), data.getAsJsonArray("locales"))) {
            for (JsonElement e : data.getAsJsonArray("refineSuggestions")) {
                JsonObject s = e.getAsJsonObject();
                String headerId = s.get("headerId").getAsString();
                if (p.containsKey("headerIds") && !p.get("headerIds").contains(headerId) || !s.has(locale)) continue;
                JsonArray words = new JsonArray();
                for (JsonElement w : s.getAsJsonArray(locale)) words.add(suggestion(w.getAsString()));
                JsonObject list = new JsonObject();
                list.addProperty("locale", locale);
                list.addProperty("headerId", s.get("headerId").getAsInt());
                list.add("suggestions", words);
                lists.add(list);
            }
        }
        JsonObject r = new JsonObject();
        r.add("refineSuggestionLists", lists);
        return wrap("refineSuggestionsResponse", r);
    }

    /** When the client is up to date the list is empty (the app cannot take a 304 here). */
    JsonObject refinements(Map<String, List<String>> p) {
        JsonArray refinements = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("refinements")) {
            JsonObject ref = e.getAsJsonObject();
            if (notModified(p) || p.containsKey("verticalHeaderIds")
                    && !p.get("verticalHeaderIds").contains(ref.get("headerId").getAsString())) continue;
            JsonArray groups = new JsonArray();
            for (JsonElement g : ref.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject().deepCopy();
                for (JsonElement o : group.getAsJsonArray("options")) {
                    JsonElement icon = o.getAsJsonObject().remove("icon");
                    if (icon != null) o.getAsJsonObject().addProperty("iconUrl", photoBaseURL + icon.getAsString());
                }
                group.add("refineOptions", group.remove("options"));
                groups.add(group);
            }
            JsonObject r = new JsonObject();
            r.add("refineGroups", groups);
            r.addProperty("lastModifiedSince", String.valueOf(lastModified));
            refinements.add(r);
        }
        JsonObject r = new JsonObject();
        r.add("refinements", refinements);
        return wrap("refinementsResponse", r);
    }

    // ---------------------------------------------------------------- search and details

    JsonObject search(Map<String, List<String>> p) {
        String locale = first(p, "locale");
        String listType = "wp".equals(first(p, "searchType")) ? "wp" : "yp";
        double[] center = coordinates(p, "latitude", "longitude");
        JsonObject place = null;
        String locationKey = first(p, "locationKeys");
        String location = first(p, "locations");
        if (!isEmpty(locationKey)) {
            place = byKey(data.getAsJsonArray("places"), locationKey);
            if (place == null) return searchAnswer("searchResponse", emptyList(listType));
        } else if (!isEmpty(location)) {
            List<JsonObject> places = matchPlaces(location);
            if (places.size() > 1) return searchAnswer("searchResponse", disambiguation(listType, places));
            if (places.size() == 1) {
                place = places.get(0);
            } else {
                JsonArray addresses = geocodeAddresses(location, 1);
                if (addresses.size() > 0) {
                    JsonObject a = addresses.get(0).getAsJsonObject();
                    center = new double[] {a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()};
                } else if (center == null) {
                    return searchAnswer("searchResponse", emptyList(listType));
                }
            }
        }
        if (place != null) center = new double[] {num(place, "latitude"), num(place, "longitude")};
        double radius = parseDouble(first(p, "searchRadius"), 0) * 1000; // km, as the app's settings show it

        String categoryKey = first(p, "categoryKeys");
        String keyword = lower(first(p, "keywords"));
        List<String> refineIds = p.get("refineOptionIds");
        String refineText = lower(first(p, "refineTexts"));

        List<JsonObject> hits = new ArrayList<>();
        if ("yp".equals(listType)) {
            for (JsonElement e : data.getAsJsonArray("listings")) {
                JsonObject l = e.getAsJsonObject();
                if (place != null && !str(l, "place").equals(str(place, "key"))) continue;
                if (place == null && center != null && radius > 0 && distance(center, l) > radius) continue;
                if (!isEmpty(categoryKey) ? !hasCategory(l, categoryKey)
                        : !isEmpty(keyword) && !matchesKeyword(l, keyword)) continue;
                if (refineIds != null && !matchesRefine(l, refineIds, refineText)) continue;
                hits.add(l);
            }
        }
        final double[] c = center;
        hits.sort(Comparator.comparingDouble((JsonObject l) -> c == null ? 0 : distance(c, l))
                .thenComparing(l -> str(l, "name")));

        int perPage = Math.max(1, (int) parseDouble(first(p, "resultsPerPage"), 10));
        int page = Math.max(1, (int) parseDouble(first(p, "pageNumber"), 1));
        List<JsonObject> pageHits = hits.subList(Math.min(hits.size(), (page - 1) * perPage),
                Math.min(hits.size(), page * perPage));

        JsonObject list = emptyList(listType);
        list.addProperty("totalNumberOfHits", hits.size());
        if (center != null) {
            list.addProperty("proximityLatitude", String.valueOf(center[0]));
            list.addProperty("proximityLongitude", String.valueOf(center[1]));
        }
        JsonArray results = list.getAsJsonArray("normalResults");
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (JsonObject l : pageHits) {
            results.add(normalResult(l, center, locale));
            minLat = Math.min(minLat, num(l, "latitude"));
            maxLat = Math.max(maxLat, num(l, "latitude"));
            minLon = Math.min(minLon, num(l, "longitude"));
            maxLon = Math.max(maxLon, num(l, "longitude"));
        }
        if (!pageHits.isEmpty()) {
            // room around the hits: a fifth of the span on each side, and at least MIN_BOX_SPAN
            double latMargin = Math.max((maxLat - minLat) / 5, (MIN_BOX_SPAN - (maxLat - minLat)) / 2);
            double lonMargin = Math.max((maxLon - minLon) / 5, (MIN_BOX_SPAN - (maxLon - minLon)) / 2);
            JsonObject box = new JsonObject();
            box.addProperty("nwLatitude", maxLat + latMargin);
            box.addProperty("nwLongitude", minLon - lonMargin);
            box.addProperty("seLatitude", minLat - latMargin);
            box.addProperty("seLongitude", maxLon + lonMargin);
            list.add("boundingBox", box);
        }
        return searchAnswer("searchResponse", list);
    }

    JsonObject details(Map<String, List<String>> p) {
        String searchType = first(p, "searchType");
        JsonObject list = emptyList(isEmpty(searchType) ? "yp" : searchType);
        JsonObject l = byKey(data.getAsJsonArray("listings"), first(p, "detailsId"));
        if (l != null) {
            list.getAsJsonArray("normalResults").add(
                    normalResult(l, coordinates(p, "deviceLatitude", "deviceLongitude"), first(p, "locale")));
        }
        list.addProperty("totalNumberOfHits", l == null ? 0 : 1);
        return searchAnswer("getDetailsResponse", list);
    }

    private JsonObject normalResult(JsonObject l, double[] from, String locale) {
        JsonObject r = new JsonObject();
        String shortAddress = str(l, "street") + " " + str(l, "houseNumber");
        r.addProperty("detailsId", str(l, "id"));
        r.addProperty("displayName", str(l, "name"));
        r.addProperty("displayShortAddress", shortAddress);
        r.addProperty("displayLongAddress", shortAddress + ", " + str(l, "postalCode") + " " + str(l, "city"));
        r.addProperty("latitude", num(l, "latitude"));
        r.addProperty("longitude", num(l, "longitude"));
        float meters = from == null ? 0f : (float) distance(from, l);
        r.addProperty("distance", meters);
        r.addProperty("displayDistance", from == null ? "" : displayDistance(meters, locale));
        if (l.has("extraText")) r.addProperty("extraText", str(l, "extraText"));

        if (l.has("phone")) r.add("mainCommOption", commOption(phone(str(l, "phone")), str(l, "phone"), "mainPhone"));
        JsonArray more = new JsonArray();
        if (l.has("mobile")) more.add(commOption(phone(str(l, "mobile")), str(l, "mobile"), "mobilePhone"));
        if (l.has("email")) more.add(commOption(str(l, "email"), str(l, "email"), "email"));
        if (l.has("url")) more.add(commOption(str(l, "url").replaceFirst("^https?://", ""), str(l, "url"), "url"));
        r.add("additionalCommOptions", more);

        JsonArray categories = new JsonArray();
        for (JsonElement k : l.getAsJsonArray("categories")) {
            JsonObject c = new JsonObject();
            c.addProperty("key", k.getAsString());
            c.addProperty("name", tradeName(byKey(data.getAsJsonArray("trades"), k.getAsString()), locale));
            categories.add(c);
        }
        r.add("categories", categories);

        JsonArray photos = new JsonArray();
        if (l.has("photos")) {
            for (JsonElement f : l.getAsJsonArray("photos")) {
                JsonObject photo = new JsonObject();
                photo.addProperty("url", photoBaseURL + f.getAsString());
                photo.addProperty("imageFormat", "png");
                photos.add(photo);
            }
        }
        r.add("photoURLs", photos);

        if (l.has("reviews")) {
            JsonArray reviews = l.getAsJsonArray("reviews");
            float sum = 0;
            for (JsonElement e : reviews) sum += e.getAsJsonObject().get("rating").getAsFloat();
            JsonObject rr = new JsonObject();
            rr.addProperty("averageRating", sum / reviews.size());
            rr.addProperty("numberOfReviews", reviews.size());
            rr.add("reviews", reviews.deepCopy());
            r.add("reviewAndRating", rr);
        }

        JsonArray cards = new JsonArray();
        if (hasRefine(l, "3")) {
            cards.add("Dankort");
            cards.add("Visa");
            cards.add("Mastercard");
        }
        r.add("creditCardsAccepted", cards);
        r.add("videoURLs", new JsonArray());
        JsonArray text = new JsonArray();
        if (l.has("openingHours")) text.add(str(l, "openingHours"));
        r.add("formattedText", text);
        // which content the listing has: phone, mobile, e-mail, web, photos, reviews
        r.addProperty("contentBitmask", bit(l.has("phone")) + bit(l.has("mobile")) + bit(l.has("email")) + bit(l.has("url"))
                + bit(photos.size() > 0) + bit(l.has("reviews")));
        return r;
    }

    private static JsonObject commOption(String displayText, String useValue, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("displayText", displayText);
        o.addProperty("useValue", useValue);
        o.addProperty("type", type);
        return o;
    }

    private JsonObject disambiguation(String listType, List<JsonObject> places) {
        JsonArray items = new JsonArray();
        for (JsonObject place : places) {
            JsonObject d = new JsonObject();
            d.addProperty("key", str(place, "key"));
            d.addProperty("useValue", str(place, "name"));
            d.addProperty("displayText", placeText(place));
            d.addProperty("latitude", str(place, "latitude"));
            d.addProperty("longitude", str(place, "longitude"));
            items.add(d);
        }
        JsonObject result = new JsonObject();
        result.addProperty("disambiguationType", "where");
        result.add("disambiguations", items);
        JsonObject list = emptyList(listType);
        list.addProperty("totalNumberOfHits", places.size());
        list.add("disambiguationResult", result);
        return list;
    }

    private static JsonObject emptyList(String listType) {
        JsonObject list = new JsonObject();
        list.addProperty("searchType", listType);
        list.addProperty("totalNumberOfHits", 0);
        list.addProperty("locationImproved", false);
        list.add("normalResults", new JsonArray());
        return list;
    }

    private static JsonObject searchAnswer(String wrapperKey, JsonObject list) {
        JsonArray lists = new JsonArray();
        lists.add(list);
        JsonObject r = new JsonObject();
        r.add("searchResultLists", lists);
        return wrap(wrapperKey, r);
    }

    /** Places whose name, "postalCode city", city or postal code is the text; else name prefixes. */
    private List<JsonObject> matchPlaces(String text) {
        String t = lower(text).trim();
        List<JsonObject> exact = new ArrayList<>();
        List<JsonObject> prefix = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            if (t.equals(lower(str(pl, "name"))) || t.equals(lower(placeText(pl)))
                    || t.equals(lower(str(pl, "postalCode") + " " + str(pl, "city")))
                    || t.equals(lower(str(pl, "city"))) || t.equals(str(pl, "postalCode"))) {
                exact.add(pl);
            } else if (t.length() >= 3 && lower(str(pl, "name")).startsWith(t)) {
                prefix.add(pl);
            }
        }
        return exact.isEmpty() ? prefix : exact;
    }

    private boolean matchesKeyword(JsonObject l, String keyword) {
        if (lower(str(l, "name")).contains(keyword)) return true;
        for (JsonElement k : l.getAsJsonArray("categories")) {
            JsonObject trade = byKey(data.getAsJsonArray("trades"), k.getAsString());
            for (String name : trade.keySet()) {
                if (lower(trade.get(name).getAsString()).contains(keyword)) return true;
            }
        }
        return false;
    }

    /** Every id must be one the listing carries; the free-text id matches on name, text and trade. */
    private boolean matchesRefine(JsonObject l, List<String> ids, String text) {
        for (String id : ids) {
            if (String.valueOf(REFINE_TEXT_OPTION).equals(id)) {
                if (!isEmpty(text) && !matchesKeyword(l, text)
                        && !lower(str(l, "extraText") + " " + str(l, "street")).contains(text)) return false;
            } else if (!hasRefine(l, id)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasRefine(JsonObject l, String id) {
        for (JsonElement e : l.getAsJsonArray("refineOptionIds")) if (e.getAsString().equals(id)) return true;
        return false;
    }

    private static boolean hasCategory(JsonObject l, String key) {
        for (JsonElement e : l.getAsJsonArray("categories")) if (e.getAsString().equalsIgnoreCase(key)) return true;
        return false;
    }

    // ---------------------------------------------------------------- geocoding

    /** Streets named in the text (in the towns named in it, if any), then the towns named in it. */
    JsonObject geocode(Map<String, List<String>> p) {
        int max = (int) parseDouble(first(p, "maxNumberOfAddresses"), 0);
        return addressAnswer(geocodeAddresses(first(p, "freeText"), max));
    }

    private JsonArray geocodeAddresses(String text, int max) {
        JsonArray out = new JsonArray();
        if (isEmpty(text)) return out;
        List<String> namedPlaces = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            if (word(text, str(pl, "name")) || word(text, str(pl, "city")) || word(text, str(pl, "postalCode"))) {
                namedPlaces.add(str(pl, "key"));
            }
        }
        List<String> placesWithStreet = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("streets")) {
            JsonObject s = e.getAsJsonObject();
            Matcher m = Pattern.compile("(?iu)" + Pattern.quote(str(s, "street")) + "(?:\\s+(\\d+))?").matcher(text);
            if (!m.find() || !namedPlaces.isEmpty() && !namedPlaces.contains(str(s, "place"))) continue;
            JsonArray numbers = s.getAsJsonArray("numbers");
            int n1 = numbers.get(0).getAsInt(), n2 = numbers.get(1).getAsInt();
            String number = m.group(1);
            double t = number == null ? 0.5 : Math.max(0, Math.min(1, (Integer.parseInt(number) - n1) / (double) (n2 - n1)));
            out.add(address(s, number, t));
            placesWithStreet.add(str(s, "place"));
        }
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            if (!namedPlaces.contains(str(pl, "key")) || placesWithStreet.contains(str(pl, "key"))) continue;
            JsonObject a = new JsonObject();
            a.addProperty("postalCode", str(pl, "postalCode"));
            a.addProperty("city", str(pl, "city"));
            a.addProperty("latitude", coord(num(pl, "latitude")));
            a.addProperty("longitude", coord(num(pl, "longitude")));
            out.add(a);
        }
        while (max > 0 && out.size() > max) out.remove(out.size() - 1);
        return out;
    }

    /** The nearest point of each street (house number interpolated along it), nearest first. */
    JsonObject reverseGeocode(Map<String, List<String>> p) {
        double[] at = coordinates(p, "latitude", "longitude");
        JsonArray out = new JsonArray();
        if (at != null) {
            double radius = parseDouble(first(p, "radius"), 0);
            int max = Math.max(1, (int) parseDouble(first(p, "maxNumberOfAddresses"), 1));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("streets")) {
                JsonObject s = e.getAsJsonObject();
                JsonArray a = s.getAsJsonArray("from"), b = s.getAsJsonArray("to");
                double kx = Math.cos(Math.toRadians(at[0]));
                double ax = a.get(1).getAsDouble() * kx, ay = a.get(0).getAsDouble();
                double bx = b.get(1).getAsDouble() * kx - ax, by = b.get(0).getAsDouble() - ay;
                double t = ((at[1] * kx - ax) * bx + (at[0] - ay) * by) / (bx * bx + by * by);
                t = Math.max(0, Math.min(1, t));
                JsonArray numbers = s.getAsJsonArray("numbers");
                int n1 = numbers.get(0).getAsInt(), n2 = numbers.get(1).getAsInt();
                JsonObject addr = address(s, String.valueOf(Math.round(n1 + t * (n2 - n1))), t);
                double d = distance(at, addr);
                if (radius > 0 && d > radius) continue;
                addr.addProperty("_d", d);
                found.add(addr);
            }
            found.sort(Comparator.comparingDouble(x -> x.get("_d").getAsDouble()));
            for (JsonObject addr : found.subList(0, Math.min(max, found.size()))) {
                addr.remove("_d");
                out.add(addr);
            }
        }
        return addressAnswer(out);
    }

    private static JsonObject address(JsonObject street, String houseNumber, double t) {
        JsonArray a = street.getAsJsonArray("from"), b = street.getAsJsonArray("to");
        JsonObject r = new JsonObject();
        r.addProperty("street", str(street, "street"));
        if (houseNumber != null) r.addProperty("houseNumber", houseNumber);
        r.addProperty("postalCode", str(street, "postalCode"));
        r.addProperty("city", str(street, "city"));
        r.addProperty("latitude", coord(a.get(0).getAsDouble() + t * (b.get(0).getAsDouble() - a.get(0).getAsDouble())));
        r.addProperty("longitude", coord(a.get(1).getAsDouble() + t * (b.get(1).getAsDouble() - a.get(1).getAsDouble())));
        return r;
    }

    private static JsonObject addressAnswer(JsonArray addresses) {
        JsonObject r = new JsonObject();
        r.add("addresses", addresses);
        return wrap("geocodeResponse", r);
    }

    // ---------------------------------------------------------------- helpers

    private static String placeText(JsonObject place) {
        return str(place, "name") + ", " + str(place, "postalCode") + " " + str(place, "city");
    }

    private static String tradeName(JsonObject trade, String locale) {
        return trade.has(locale) ? str(trade, locale) : str(trade, "da_dk");
    }

    private static JsonObject suggestion(String text) {
        JsonObject s = new JsonObject();
        s.addProperty("text", text);
        return s;
    }

    private static boolean contains(JsonArray suggestions, String text) {
        for (JsonElement e : suggestions) if (str(e, "text").equals(text)) return true;
        return false;
    }

    /** The requested values, or all of the given defaults (where and what for suggestion types). */
    private static List<String> orAll(List<String> requested, JsonArray defaults) {
        if (requested != null && !requested.isEmpty()) return requested;
        List<String> all = new ArrayList<>();
        if (defaults == null) {
            all.add("where");
            all.add("what");
        } else {
            for (JsonElement e : defaults) all.add(e.getAsString());
        }
        return all;
    }

    private static JsonObject byKey(JsonArray items, String key) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if ((o.has("key") ? str(o, "key") : str(o, "id")).equalsIgnoreCase(String.valueOf(key))) return o;
        }
        return null;
    }

    static String displayDistance(float meters, String locale) {
        if (meters < 1000) return Math.round(meters / 10) * 10 + " m";
        Locale l = locale != null && locale.startsWith("da") ? new Locale("da", "DK") : Locale.ENGLISH;
        return String.format(l, "%.1f km", meters / 1000);
    }

    /** Great-circle distance in meters between a point and an object with latitude/longitude. */
    private static double distance(double[] from, JsonObject to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(num(to, "latitude"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(num(to, "longitude") - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double[] coordinates(Map<String, List<String>> p, String lat, String lon) {
        double la = parseDouble(first(p, lat), Double.NaN), lo = parseDouble(first(p, lon), Double.NaN);
        return Double.isNaN(la) || Double.isNaN(lo) ? null : new double[] {la, lo};
    }

    private static boolean word(String text, String w) {
        return Pattern.compile("(?iu)(?<![\\p{L}\\d])" + Pattern.quote(w) + "(?![\\p{L}\\d])").matcher(text).find();
    }

    private static String phone(String digits) {
        return digits.replaceAll("(\\d\\d)(?=\\d)", "$1 ");
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    private static String bit(boolean b) {
        return b ? "1" : "0";
    }

    private static JsonObject wrap(String key, JsonObject payload) {
        JsonObject w = new JsonObject();
        w.add(key, payload);
        return w;
    }

    static String first(Map<String, List<String>> p, String name) {
        List<String> values = p.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static double parseDouble(String s, double fallback) {
        try {
            return s == null ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double num(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
