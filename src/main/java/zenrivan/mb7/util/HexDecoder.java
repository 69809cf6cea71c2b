package zenrivan.mb7.util;

public final class HexDecoder {

    private HexDecoder() {
    }

    /**
     * Turns a string of hexadecimal digit pairs into bytes: "4D00" gives {0x4D, 0x00}.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
