/*
 * Builds one JSON string with Gson from a mode, a data map and parallel arrays of form codes,
 * names and file paths. serializeNulls keeps a missing name or path as an explicit null, and
 * disableHtmlEscaping leaves characters such as < and & literal. A null data map becomes {} and a
 * null codes array gives an empty forms list; names and filePaths are read only within their own
 * length.
 */
package form;

import com.example.jaitsign.MainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 서식 뷰어 호출용 텍스트(EFormToolkit.startEFormViewer 에 넘기는 값)를 만드는 클래스.
 * 형식 (JSON 한 개):
 * {"mode":"new|demo|temp", "data":{키:값,...}, "forms":[{"code":..,"name":..,"file":..},...]}
 * forms 는 codes 순서대로이며, names/filePaths 에 해당 칸이 없으면 null 이 들어간다.
 */
public final class FormController {
    public final MainActivity activity;

    public FormController(MainActivity activity) {
        this.activity = activity;
    }

    public final String buildPayload(String mode, Map data, String[] codes, String[] names, String[] filePaths) {
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        JsonObject payload = new JsonObject();
        payload.addProperty("mode", mode);
        payload.add("data", gson.toJsonTree(data != null ? data : new HashMap()));
        JsonArray forms = new JsonArray();
        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                JsonObject form = new JsonObject();
                form.addProperty("code", codes[i]);
                // Example: three codes with two names give the third form "name":null.
                form.addProperty("name", names != null && i < names.length ? names[i] : null);
                form.addProperty("file", filePaths != null && i < filePaths.length ? filePaths[i] : null);
                forms.add(form);
            }
        }
        payload.add("forms", forms);
        return gson.toJson(payload);
    }
}
