package textdirection;

import app.image.option.AppHelper;

/**
 * The default heuristic: the first strong character decides.
 */
public final class DirectionHeuristics {
    public static final DirectionHeuristic DEFAULT_ALGORITHM = AppHelper.defaultHelper;
}
