/*
 * Reads one dialog definition from a JSON object: its id, display condition, title, message and a
 * list of button specs. With allRequired false, absent or null fields become null and absent
 * buttons leave an empty list. With allRequired true, every field goes through the throwing
 * getters, and the buttons must form a non-empty array.
 */
package jp.co.weltalin.android.forceupdate.parse;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.forceupdate.parse.model.ButtonSpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogInfo {

    public final String id;
    public final JSONObject displayCondition;
    public final String title;
    public final String message;
    public final List<ButtonSpec> buttons;

    public DialogInfo(JSONObject row) throws JSONException {
        this(row, false);
    }

    public DialogInfo(JSONObject row, boolean allRequired) throws JSONException {
        try {
            id = JsonUtils.optString(row, "id", allRequired);
            displayCondition = JsonUtils.optJSONObject(row, "displayCondition", allRequired);
            title = JsonUtils.optString(row, "title", allRequired);
            message = JsonUtils.optString(row, "message", allRequired);
            buttons = new ArrayList<>();
            // Buttons are read when present, and unconditionally when required, so a missing array
            // then throws JSONException.
            if (!row.isNull("buttons") || allRequired) {
                JSONArray buttonArray = row.getJSONArray("buttons");
                if (allRequired && buttonArray.length() == 0) {
                    throw new JSONException("Your buttons is empty...");
                }
                for (int i = 0; i < buttonArray.length(); i++) {
                    buttons.add(ButtonSpec.fromJson(buttonArray.getJSONObject(i), allRequired));
                }
            }
        } catch (Throwable t) {
            // Rethrows whatever was caught unchanged, so a JSONException from the getters reaches
            // callers as declared.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
