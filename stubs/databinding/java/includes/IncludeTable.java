package includes;

/**
 * Stand-in for the data binding runtime's ViewDataBinding.IncludedLayouts (not served as a
 * library): the names, binding slots and layout ids of the includes of a bound layout's root.
 */
public class IncludeTable {
    public final String[][] layoutNames = new String[1][];
    public final int[][] indexes = new int[1][];
    public final int[][] layoutIds = new int[1][];
}
