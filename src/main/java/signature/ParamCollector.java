/*
 * A BiConsumer suited to Map.forEach over a multi-valued map, flattening it into the shared list;
 * a name with three values adds three entries, in value order.
 */
package signature;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Adds one QueryParam per value of each name to the given list.
 */
public final class ParamCollector implements BiConsumer<String, List<String>> {
    private final List<QueryParam> params;

    public ParamCollector(List<QueryParam> params) {
        this.params = params;
    }

    @Override
    public void accept(String name, List<String> values) {
        for (String value : values) {
            params.add(new QueryParam(name, value));
        }
    }
}
