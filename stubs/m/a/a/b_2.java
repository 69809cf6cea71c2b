/*
 * Stand-in for the string-decryption helper (an AES text-encryption library, obfuscated as m.a.a.b_2).
 * The app's settings it is handed are plain values here, so it decrypts nothing: b(text) gives the
 * text back as it is.
 */
package m.a.a;

public class b_2 {

    private b_2() {
    }

    public static b_2 c(String key, String salt, byte[] iv) {
        return new b_2();
    }

    public String b(String text) {
        return text;
    }
}
