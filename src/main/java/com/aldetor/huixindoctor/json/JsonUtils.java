/*
 * Turns JSON text into Friend, Chat, Message and ExtObject beans, and into lists of them. Each
 * single-object parser maps the text with ParseJsonUtils.getGsonObject, then rereads chosen fields
 * from an org.json JSONObject and sets them itself, so those fields fall back to fixed defaults
 * when absent. The list parsers walk a JSONArray, turn each object element back into text and pass
 * it to the matching single-object parser. parseChatFromStr also calls parseMessageFromStr for its
 * embedded message. A JSONException is logged under TAG and not rethrown, so callers get null, a
 * default object or a partial list instead.
 */
package com.aldetor.huixindoctor.json;

import com.aldetor.huixindoctor.bean.ExtObject;
import com.aldetor.huixindoctor.bean.account.Chat;
import com.aldetor.huixindoctor.bean.account.Friend;
import com.aldetor.huixindoctor.bean.account.Message;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Returns null when the text is not a JSON object or the mapper yields null. The JSONObject is
     * built before mapping, so malformed text throws before getGsonObject is reached.
     */
    public static Friend parseFriendFromStr(String friendStr) {
        Friend friend = null;
        try {
            JSONObject jsonObject = new JSONObject(friendStr);
            friend = ParseJsonUtils.getGsonObject(friendStr, Friend.class);
            if (friend != null) {
                // The status is read from the raw JSON and falls back to Friend.DEFAULT_STATUS
                // when the key is missing or not numeric.
                friend.setStatus(jsonObject.optInt("status", Friend.DEFAULT_STATUS));
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "friend parse " + e.getMessage());
        }
        return friend;
    }

    /**
     * Returns null for malformed text. The mapped rt, mt and status are overwritten from the raw
     * JSON, with 0 when a key is missing, and localRt is reset to 0 on every parse.
     */
    public static Chat parseChatFromStr(String chatStr) {
        Chat chat = null;
        try {
            JSONObject jsonObject = new JSONObject(chatStr);
            chat = ParseJsonUtils.getGsonObject(chatStr, Chat.class);
            if (chat != null) {
                chat.setLocalRt(0L);
                chat.setRt(jsonObject.optLong("rt", 0L));
                chat.setMt(jsonObject.optLong("mt",0L));
                chat.setStatus(jsonObject.optInt("status", 0));
                // optString gives an empty string when msg is absent, and isBlank skips that. A
                // nested object comes back as its JSON text and is parsed as a Message. If that
                // parse returns null, whatever the mapper put into msg is kept.
                String message = jsonObject.optString("msg");
                if (!StringUtil.isBlank(message)) {
                    Message msg = parseMessageFromStr(message);
                    if (msg != null) {
                        chat.setMsg(msg);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "chat parse " + e.getMessage());
        }
        return chat;
    }

    /**
     * Blank input returns a new ExtObject rather than null. Mapping runs before the JSONObject is
     * built. If that constructor then throws, the already mapped object is returned without its
     * duration set here. If the mapper returns null, null is returned.
     */
    public static ExtObject parseExtFromStr(String extStr) {
        ExtObject extObject = new ExtObject();
        if (!StringUtil.isBlank(extStr)) {
            try {
                extObject = ParseJsonUtils.getGsonObject(extStr, ExtObject.class);
                JSONObject jsonObject = new JSONObject(extStr);
                if (extObject != null) {
                    extObject.setDuration(jsonObject.optInt("duration", 0));
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "extObject parse " + e.getMessage());
            }
        }
        return extObject;
    }


    public static List<Friend> parseFriendListFromStr(String friendsStr) {
        List<Friend> friends = new ArrayList<Friend>();
        if (!StringUtil.isBlank(friendsStr)) {
            try {
                JSONArray jsonArray = new JSONArray(friendsStr);
                // One bad array element is skipped (a null or non-object element, or one that
                // parses to null), but a JSONException aborts the loop and returns the entries
                // collected so far.
                for (int x = 0; x < jsonArray.length(); x++) {
                    if (jsonArray.optJSONObject(x) == null) {
                        continue;
                    }
                    String friendStr = jsonArray.optJSONObject(x).toString();
                    Friend friend = parseFriendFromStr(friendStr);
                    if (friend != null) {
                        friends.add(friend);
                    }
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "patients parse " + e.getMessage());
            }
        }
        return friends;
    }

    /**
     * Follows the same scheme as the friend list. Non-object elements and null parses are skipped,
     * and text that is not a JSON array gives an empty list.
     */
    public static List<Chat> parseChatListFromStr(String chatsStr) {
        List<Chat> chats = new ArrayList<Chat>();
        if (!StringUtil.isBlank(chatsStr)) {
            try {
                JSONArray chatJsonArray = new JSONArray(chatsStr);
                for (int x = 0; x < chatJsonArray.length(); x++) {
                    if (chatJsonArray.optJSONObject(x) == null) {
                        continue;
                    }
                    String chatStr = chatJsonArray.optJSONObject(x).toString();
                    Chat chat = parseChatFromStr(chatStr);
                    if (chat != null) {
                        chats.add(chat);
                    }
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "chats parse " + e.getMessage());
            }
        }
        return chats;
    }

    /**
     * Each object element is parsed through parseMessageFromStr, so every collected message
     * carries the defaults set there.
     */
    public static List<Message> parseMessageListFromStr(String msgsStr) {
        List<Message> messages = new ArrayList<Message>();
        if(!StringUtil.isBlank(msgsStr)){
            try {
                JSONArray msgJsonArray = new JSONArray(msgsStr);
                for (int x = 0; x < msgJsonArray.length(); x++) {
                    if (msgJsonArray.optJSONObject(x) == null) {
                        continue;
                    }
                    String msgStr = msgJsonArray.optJSONObject(x).toString();
                    Message msg = parseMessageFromStr(msgStr);
                    if (msg != null) {
                        messages.add(msg);
                    }
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "messages parse " + e.getMessage());
            }
        }
        return messages;
    }

    /**
     * Example: {"ct":5} gives ct 5, fromType 2, msgType 1 and status 1. isRead 0, duration 0 and
     * sendStatus 3 are set whatever the input holds, replacing anything the mapper filled.
     */
    public static Message parseMessageFromStr(String msgStr) {
        Message message = null;
        try {
            JSONObject json = new JSONObject(msgStr);
            message = ParseJsonUtils.getGsonObject(msgStr, Message.class);
            if (message != null) {
                message.setIsRead(0);
                message.setCt(json.optLong("ct", 0L));
                message.setFromType(json.optInt("fromType", 2));
                message.setMsgType(json.optInt("msgType", 1));
                message.setStatus(json.optInt("status", 1));
                message.setDuration(0);
                message.setSendStatus(3);
            }
        } catch (JSONException e) {
            Logger.warn(TAG, "message parse " + e.getMessage());
        }
        return message;
    }


}
