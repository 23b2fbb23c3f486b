package u3;

/**
 * Marker interface kept on ProfileInstaller; it declares no member.
 */
public interface b_2 {
}
