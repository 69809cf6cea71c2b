package zenrivan.mb7.security;

/**
 * Held by the two main screens; it keeps no state.
 */
public class KeyStore {

    public KeyStore() {
    }
}
