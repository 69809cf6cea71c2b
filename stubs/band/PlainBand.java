/*
 * Plain stand-in for the fitness band (a Bluetooth LE device), reached by the BLE library stand-in
 * (com.welie.blessed.*) on connect. It offers the watch-face transfer service (0x1530: control 0x1531 with
 * WRITE + NOTIFY, data 0x1532 with WRITE_NO_RESPONSE) and answers the transfer protocol from what
 * it actually received: D0 info, D2 header (length + CRC32), D3 start, data packets (a D4 answer
 * after each full chunk), D5 verify (length and CRC32 against the header), D6 finish.
 * A run adds a band for a MAC address with PlainBand.add(address); tests read received() and
 * verified(), and make a step fail with refuse(opcode).
 */
package band;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

public class PlainBand {

    public static final UUID SERVICE = UUID.fromString("00001530-0000-3512-2118-0009af100700");
    public static final UUID CONTROL = UUID.fromString("00001531-0000-3512-2118-0009af100700");
    public static final UUID DATA = UUID.fromString("00001532-0000-3512-2118-0009af100700");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int MAX_MTU = 517;
    private static final int MAX_CHUNK = 0x0200;

    private static final byte OK = 1;
    private static final byte REFUSED = 2;

    /** What a connected band sends back: a notification on one of its characteristics. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    private static final Map<String, PlainBand> bands = new HashMap<>();

    private final BluetoothGattService service;
    private final Set<Byte> refused = new HashSet<>();
    private Link link;

    private ByteArrayOutputStream received = new ByteArrayOutputStream();
    private boolean headerOk;
    private int expectedLength;
    private int expectedCrc;
    private int chunkStart;
    private boolean verified;

    private PlainBand() {
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(control);
        service.addCharacteristic(new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    /** Puts a new band at this address (replacing any band there before) and returns it. */
    public static PlainBand add(String address) {
        PlainBand band = new PlainBand();
        bands.put(address, band);
        return band;
    }

    /** The band at this address, or null when none answers there. */
    public static PlainBand find(String address) {
        return bands.get(address);
    }

    /** Makes the step with this opcode (D0, D2, D3, D4, D5, D6) answer `10 op 02`. */
    public void refuse(byte opcode) {
        refused.add(opcode);
    }

    /** The data bytes received since the last accepted D2 header. */
    public byte[] received() {
        return received.toByteArray();
    }

    /** Whether the last D5 found the received length and CRC32 equal to the header's. */
    public boolean verified() {
        return verified;
    }

    public List<BluetoothGattService> connect(Link link) {
        this.link = link;
        return Collections.singletonList(service);
    }

    public void disconnect() {
        link = null;
    }

    /** The MTU the band agrees to for a requested one. */
    public int mtu(int requested) {
        return Math.min(requested, MAX_MTU);
    }

    public void write(UUID characteristic, byte[] value) {
        if (DATA.equals(characteristic)) {
            receiveData(value);
        } else if (CONTROL.equals(characteristic)) {
            receiveCommand(value);
        }
    }

    private void receiveCommand(byte[] value) {
        byte op = value[0];
        if (refused.contains(op)) {
            answer(op, REFUSED);
            return;
        }
        switch (op) {
            case (byte) 0xD0:
                send(new byte[]{0x10, op, OK, 0, (byte) (MAX_CHUNK & 0xFF), (byte) (MAX_CHUNK >> 8)});
                break;
            case (byte) 0xD2:
                if (value.length >= 10 && value[1] == 8) {
                    expectedLength = readInt(value, 2);
                    expectedCrc = readInt(value, 6);
                    headerOk = true;
                    verified = false;
                    received = new ByteArrayOutputStream();
                    chunkStart = 0;
                    answer(op, OK);
                } else {
                    answer(op, REFUSED);
                }
                break;
            case (byte) 0xD3:
                answer(op, headerOk && value.length == 2 && value[1] == 1 ? OK : REFUSED);
                break;
            case (byte) 0xD5:
                CRC32 crc = new CRC32();
                crc.update(received.toByteArray());
                verified = headerOk && received.size() == expectedLength && (int) crc.getValue() == expectedCrc;
                answer(op, verified ? OK : REFUSED);
                break;
            case (byte) 0xD6:
                answer(op, verified ? OK : REFUSED);
                break;
            default:
                answer(op, REFUSED);
                break;
        }
    }

    private void receiveData(byte[] value) {
        received.write(value, 0, value.length);
        int chunk = Math.min(MAX_CHUNK, expectedLength - chunkStart);
        if (received.size() - chunkStart < chunk) {
            return;
        }
        chunkStart = received.size();
        if (refused.contains((byte) 0xD4)) {
            answer((byte) 0xD4, REFUSED);
        } else {
            int n = received.size();
            send(new byte[]{0x10, (byte) 0xD4, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        }
    }

    private void answer(byte op, byte status) {
        send(new byte[]{0x10, op, status});
    }

    private void send(byte[] frame) {
        if (link != null) {
            link.notify(CONTROL, frame);
        }
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
