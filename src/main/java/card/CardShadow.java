/*
 * CORNER_FACTOR is cos 45°, about 0.7071, and sizes the corner insets.
 */
package card;

/**
 * Shadow geometry of a card.
 */
public final class CardShadow {
    public static final double CORNER_FACTOR = Math.cos(Math.toRadians(45));
}
