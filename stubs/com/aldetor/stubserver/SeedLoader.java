/*
 * Stand-in of the app's own server: reads seed.json (what only other parties create - other
 * doctors, patients' appointments and cases, friend requests, chats, hospitals, departments,
 * titles, skills, notices, the latest version, the help and policy pages) into the state at start.
 * Read from the classpath next to this class, else from stubs/com/aldetor/stubserver/seed.json.
 */
package com.aldetor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class SeedLoader {

    static final String SEED_FILE = "stubs/com/aldetor/stubserver/seed.json";

    static void load(StubState st) throws IOException {
        InputStream in = SeedLoader.class.getResourceAsStream("seed.json");
        JsonObject seed;
        try (Reader reader = new InputStreamReader(in != null ? in : new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("inviteCodes")) st.inviteCodes.add(e.getAsString());
        put(st.titles, seed, "titles", "titleId");
        put(st.depts, seed, "depts", "deptId");
        for (JsonObject d : st.depts.values()) put(st.skills, d, "skills", "skillId");
        put(st.hospitals, seed, "hospitals", "hospitalId");
        put(st.doctors, seed, "doctors", "docId");
        for (JsonObject d : st.doctors.values()) st.addDoctor(d);
        put(st.appoints, seed, "appointments", "appointmentId");
        for (JsonObject a : st.appoints.values()) if (!a.has("plans")) a.add("plans", new JsonArray());
        put(st.cases, seed, "cases", "caseId");
        for (JsonObject k : st.cases.values()) {
            for (JsonElement d : k.getAsJsonArray("diagnoses")) {
                for (JsonElement i : d.getAsJsonObject().getAsJsonArray("images")) st.placeholder(i.getAsString());
            }
        }
        put(st.notices, seed, "notices", "msgId");
        for (JsonElement e : seed.getAsJsonArray("friendships")) st.friendships.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("friendRequests")) st.requests.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("chats")) {
            JsonObject o = e.getAsJsonObject();
            StubState.Chat ch = new StubState.Chat();
            ch.chatId = StubState.str(o, "chatId");
            ch.a = StubState.str(o, "a");
            ch.b = StubState.str(o, "b");
            ch.ct = StubState.lng(o, "ct");
            for (JsonElement m : o.getAsJsonArray("messages")) {
                JsonObject msg = m.getAsJsonObject();
                msg.addProperty("chatId", ch.chatId);
                if (msg.has("file")) st.placeholder(StubState.str(msg, "file"));
                ch.msgs.add(msg);
            }
            st.chats.put(ch.chatId, ch);
        }
        st.release(seed.getAsJsonObject("version"));
        st.pages = seed.getAsJsonObject("pages");
    }

    private static void put(Map<String, JsonObject> map, JsonObject from, String arrayKey, String idKey) {
        for (JsonElement e : from.getAsJsonArray(arrayKey)) {
            map.put(StubState.str(e.getAsJsonObject(), idKey), e.getAsJsonObject());
        }
    }
}
