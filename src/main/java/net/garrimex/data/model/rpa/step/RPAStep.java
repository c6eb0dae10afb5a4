/*
 * Parses a bot step that offers options and keeps the player's choices on them: fromJson builds
 * the step and its options in server order, and the options' setters then record what is selected
 * and typed. The step's limits and input format come only from the server and have no setters.
 */
package net.garrimex.data.model.rpa.step;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A step of the help desk's bot that asks the player to pick options.
 */
public class RPAStep {
    private int maxOptionCount;
    private int inputTextMaxLength;
    private String inputFormat = "";
    /**
     * Final but mutable: getOptionList returns this list itself, so changes made to its options
     * are the ones the step keeps.
     */
    private final List<Option> optionList = new ArrayList<>();

    /** {"maxOptionCount","inputTextMaxLength","inputFormat","options":[{"id","content","inputOption","inputRequired"}]} */
    public static RPAStep fromJson(JSONObject json) {
        RPAStep step = new RPAStep();
        // Missing limits become 0 through optInt, so a step without maxOptionCount reports 0.
        step.maxOptionCount = json.optInt("maxOptionCount");
        step.inputTextMaxLength = json.optInt("inputTextMaxLength");
        step.inputFormat = JsonHelper.optString(json, "inputFormat");
        JSONArray options = JsonHelper.getJsonArray(json, "options");
        for (int i = 0; i < options.length(); i++) {
            // Each option keeps its server id and text; inputOption and inputRequired default to
            // false when absent.
            JSONObject option = options.optJSONObject(i);
            step.optionList.add(new Option(JsonHelper.optString(option, "id"), JsonHelper.optString(option, "content"),
                    option.optBoolean("inputOption"), option.optBoolean("inputRequired")));
        }
        return step;
    }

    public int getMaxOptionCount() {
        return maxOptionCount;
    }

    public int getInputTextMaxLength() {
        return inputTextMaxLength;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public static class Option {
        private final String id;
        private final String content;
        private final boolean inputOption;
        private final boolean inputOptionRequired;
        /**
         * selected and inputContent are the only mutable state; they start as false and "" and
         * hold what the player picked and typed.
         */
        private boolean selected;
        private String inputContent = "";

        public Option(String id, String content, boolean inputOption, boolean inputOptionRequired) {
            this.id = id;
            this.content = content;
            this.inputOption = inputOption;
            this.inputOptionRequired = inputOptionRequired;
        }

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        /** An option that takes the player's own text. */
        public boolean isInputOption() {
            return inputOption;
        }

        public boolean isInputOptionRequired() {
            return inputOptionRequired;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getInputContent() {
            return inputContent;
        }

        public void setInputContent(String inputContent) {
            this.inputContent = inputContent;
        }
    }
}
