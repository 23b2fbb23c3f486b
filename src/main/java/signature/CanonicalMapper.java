/*
 * One Function class serves three mappings chosen by mode, turning map entries or query params
 * into strings.
 */
package signature;

import java.util.Map;
import java.util.function.Function;

/**
 * Mode 0: "key:value" of a Map.Entry; mode 1: QueryParam.name; mode 2: QueryParam.value.
 */
public final class CanonicalMapper implements Function<Object, String> {
    private final int mode;

    public CanonicalMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public String apply(Object o) {
        switch (mode) {
            case 0: {
                Map.Entry entry = (Map.Entry) o;
                return entry.getKey() + ":" + entry.getValue();
            }
            case 1:
                return ((QueryParam) o).name;
            // Any mode other than 0 or 1 takes the value branch, so mode 5 acts like mode 2.
            default:
                return ((QueryParam) o).value;
        }
    }
}
