/*
 * Turns the init endpoint's HTTP response into an InitResult, the type that
 * MediationManager.onInitResult takes to build its settings.
 */
package dortanex.tech.core;

import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONObject;

public final class ResponseParser {

    public static final class InitResult {
        public String errorMessage;
        public String version;
        public String latestVersion;
        public final HashMap<String, Object> serverParams = new HashMap<>();

        public static InitResult parse(Response response) {
            InitResult result = new InitResult();
            try {
                // Reading the body as a string consumes it, so a response can be parsed only once;
                // a missing body or malformed JSON throws and lands in the catch.
                JSONObject json = new JSONObject(response.body().string());
                // Absent keys give null rather than an empty string because the null fallback is
                // passed explicitly.
                result.errorMessage = json.optString("error", null);
                result.version = json.optString("version", null);
                result.latestVersion = json.optString("latestVersion", null);
                JSONObject params = json.optJSONObject("serverParams");
                if (params != null) {
                    for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        result.serverParams.put(key, params.get(key));
                    }
                }
            } catch (Exception e) {
                // Any failure, even partway through, keeps the fields already set and reports the
                // exception's message, which may itself be null.
                result.errorMessage = e.getMessage();
            }
            return result;
        }
    }
}
