package evberen.impl.evolutionRules;

import java.util.ArrayList;

/**
 * Holds the settings for one rule evaluation. The level constants put NA at 0 and LOW, MEDIUM and
 * HIGH at 101 to 103, so they sort in that order.
 */
public class Impact {

    /**
     * To store the type of the analyzed rule
     */
    private String typeOfRule;
    private String profile;
    private ArrayList rules;
    private static final int NA = 0;
    private static final int LOW = 101;
    private static final int MEDIUM = 102;
    private static final int HIGH = 103;
    private String rule; //the path of the rule to be read
    private String path; //the path where the metadata file is located


    public void setTypeOfRule(String newType) {
        typeOfRule = newType;
    }

    public String getTypeOfRule() {
        return typeOfRule;
    }

     public void setProfile(String newProfile) {
        profile = newProfile;
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Reads the single character at index 4, after "rule", plus everything after the hyphen.
     * Example: "rule1" gives 1 and "rule1-2" gives 12. Text shorter than five characters, or with
     * non-digits, throws.
     */
    private static int getLevelFromRule(String ruleText) {
        // Rule text is expected as e.g.: rule1 or rule1-2
        int value;
        String aux;

        int hifen = ruleText.indexOf("-");
        if (hifen > 0) {
            aux = ruleText.substring(4, 5); //to catch just the number of the rule
            hifen++;
            aux += ruleText.substring(hifen);
        } else {
            aux = ruleText.substring(4, 5); //to catch just the number of the rule
        }
        value = Integer.parseInt(aux);
        return value;
    }

    private void setRules(ArrayList newRules) {
        rules = newRules;
    }

    private ArrayList getRules() {
        return rules;
    }


    /**
     * The level names match case-insensitively, but the "rule" prefix is case-sensitive. Unknown
     * text prints a message and returns -1.
     */
    private static int getLevelFromString(String mod) {
        int value = -1;

        if (mod.equalsIgnoreCase("high")) {
            value = HIGH;
        } else if (mod.equalsIgnoreCase("medium")) {
            value = MEDIUM;
        } else if (mod.equalsIgnoreCase("low")) {
            value = LOW;
        } else if (mod.equalsIgnoreCase("na")) {
            value = NA;
        } else if (mod.startsWith("rule")) {
            value = getLevelFromRule(mod);
        } else {
            System.out.println("A string não define um nível de impacto adequado");
        }
        return value;
    }

    /**
     * To set the rule path of required metadata
     */
    public void setRule(String newRule) {
        rule = newRule;
    }

    /**
     * To get the rule path of required metadata
     */
    public String getRule() {
        return rule;
    }

    /**
     * To set the path of metadata file
     */
    public void setPath(String newPath) {
        path = newPath;
    }

    /**
     * To get the path of metadata file
     */
    public String getPath() {
        return path;
    }
}
