package androidx.compose.ui.platform;

/**
 * Marker interface kept on AppHelper; it declares no member.
 */
public interface h_2 {
}
