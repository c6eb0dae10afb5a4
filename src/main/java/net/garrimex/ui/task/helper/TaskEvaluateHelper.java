/*
 * Looks up rating opinions and their options in a fixed JSON list. The list is parsed once into
 * the single enum instance, and titles and option texts are then found by linear search. Option
 * ids repeat across opinions, so an option is looked up together with its opinion id.
 */
package net.garrimex.ui.task.helper;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The opinions a player can rate a ticket's service with, each with the options that explain it.
 */
public enum TaskEvaluateHelper {
    /**
     * The enum's single constant makes this a singleton whose list is built once, when the class
     * initialises.
     */
    INSTANCE;

    /**
     * Three opinions with ids 1 to 3. "slow" and "unclear" appear under both 1 and 2.
     */
    private final JSONArray opinionArray = JsonHelper.getJsonArray("["
            + "{\"id\":1,\"title\":\"Unsatisfied\",\"options\":[{\"id\":\"slow\",\"content\":\"Slow reply\"},"
            + "{\"id\":\"unsolved\",\"content\":\"Problem not solved\"},{\"id\":\"unclear\",\"content\":\"Unclear answer\"}]},"
            + "{\"id\":2,\"title\":\"Neutral\",\"options\":[{\"id\":\"slow\",\"content\":\"Slow reply\"},"
            + "{\"id\":\"unclear\",\"content\":\"Unclear answer\"}]},"
            + "{\"id\":3,\"title\":\"Satisfied\",\"options\":[{\"id\":\"fast\",\"content\":\"Fast reply\"},"
            + "{\"id\":\"solved\",\"content\":\"Problem solved\"},{\"id\":\"friendly\",\"content\":\"Friendly\"}]}]");

    public JSONArray getOpinionArray() {
        return opinionArray;
    }

    /** "" for an unknown opinion. */
    public String getOpinionTitle(int opinionId) {
        return JsonHelper.optString(opinion(opinionId), "title");
    }

    /** "" for an unknown option. */
    public String getOptionContent(int opinionId, String optionId) {
        JSONArray options = JsonHelper.getJsonArray(opinion(opinionId), "options");
        for (int i = 0; i < options.length(); i++) {
            // optionId must not be null. For example, getOptionContent(2, "slow") matches the
            // first option of opinion 2 and returns "Slow reply".
            if (optionId.equals(options.optJSONObject(i).optString("id"))) {
                return options.optJSONObject(i).optString("content");
            }
        }
        return "";
    }

    /**
     * Returns the first opinion whose id matches, or null when none does.
     */
    private JSONObject opinion(int opinionId) {
        for (int i = 0; i < opinionArray.length(); i++) {
            if (opinionArray.optJSONObject(i).optInt("id") == opinionId) {
                return opinionArray.optJSONObject(i);
            }
        }
        return null;
    }
}
