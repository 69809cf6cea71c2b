package zenrivan.mb7.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import zenrivan.mb7.watchfaces.R;

/**
 * The app's key material, read from its settings (R.string.chiave).
 */
public final class KeyProvider {

    private KeyProvider() {
    }

    /**
     * Passphrase of the string-decryption helper.
     */
    public static String getPassphrase(Context ctx) {
        return ctx.getString(R.string.chiave);
    }

    /**
     * AES-128 key of the downloaded watch-face files: the first 16 bytes of the SHA-256 of the
     * passphrase.
     */
    public static Key getSecretKey(Context ctx) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(getPassphrase(ctx).getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
