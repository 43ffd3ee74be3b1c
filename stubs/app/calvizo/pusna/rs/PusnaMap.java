// Stand-in for the PUSNA push library's PusnaMap (no registry serves it): a map of values sent to
// the PUSNA server, as JSON.
package calvizo.pusna.rs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PusnaMap extends HashMap<String, Object> {

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : entrySet()) {
            json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
        }
        return json;
    }
}
