/*
 * Wraps a HashMap of string pairs that can be seeded from another map and printed as one key=value
 * line per entry; the printed order follows the HashMap and is not fixed.
 */
package xcrash.obf;

import java.util.HashMap;
import java.util.Map;

public class KeyValues {
    public Map<String, String> values = new HashMap<>();

    public KeyValues() {
    }

    /**
     * Copies each entry through put; a null map leaves the instance empty.
     */
    public KeyValues(Map<String, String> datas) {
        this();
        if (datas != null) {
            for (String key : datas.keySet()) {
                put(key, datas.get(key));
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : values.keySet()) {
            stringBuilder.append(key).append("=").append(values.get(key)).append("\n");
        }
        return stringBuilder.toString();
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String get(String key) {
        return values.containsKey(key) ? values.get(key) : null;
    }



}
