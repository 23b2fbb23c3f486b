/*
 * Three fixed groups of integer attribute ids, each listed in ascending order. The arrays are
 * shared, and their elements can still be changed, so any change to an order or an entry reaches
 * every caller that reads that array.
 */
package app.attrs;

/**
 * Attribute id arrays used for styled attribute lookups.
 */
public abstract class AttrIds {
  public static final int[] panelAttrs = new int[]{16843173, 16843551, 16844359, 2130903082,
                                                   2130903547};
  public static final int[] iconAttrs = new int[]{2130903456, 2130903457, 2130903458, 2130903459,
                                                  2130903460, 2130903461, 2130903462};
  public static final int[] textAttrs = new int[]{16844082, 16844083, 16844095, 16844143,
                                                  16844144, 2130903454, 2130903463, 2130903464,
                                                  2130903465, 2130904085};
}
