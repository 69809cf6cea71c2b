/*
 * Stand-in for blessed-android's BluetoothPeripheral (com.welie.blessed, BLE library): a band reached
 * through the central manager. Its commands (MTU request, notify on/off, writes) are queued and run
 * one after the other; each result, and every notification the band sends, reaches the peripheral
 * callback posted on the manager's Handler.
 */
package d.h.a;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import band.PlainBand;

public class d_2 {

    static final int DISCONNECTED = 0;
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int DISCONNECTING = 3;

    private static final int DEFAULT_MTU = 23;

    private final b_2 manager;
    private final BluetoothDevice device;
    int state = DISCONNECTED;

    private PlainBand band;
    private e_2 callback;
    private List<BluetoothGattService> services = Collections.emptyList();
    private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
    private int mtu = DEFAULT_MTU;
    private final Queue<Runnable> commands = new ArrayDeque<>();
    private boolean busy;

    d_2(b_2 manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        String name = device.getName();
        return name == null ? "" : name;
    }

    /** getCharacteristic: null when the service or characteristic is absent. */
    public BluetoothGattCharacteristic l0(UUID serviceUuid, UUID characteristicUuid) {
        Objects.requireNonNull(serviceUuid);
        Objects.requireNonNull(characteristicUuid);
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(serviceUuid)) {
                return service.getCharacteristic(characteristicUuid);
            }
        }
        return null;
    }

    /** getMaximumWriteValueLength. */
    public int o0(p writeType) {
        switch (Objects.requireNonNull(writeType)) {
            case WITH_RESPONSE:
                return 512;
            case SIGNED:
                return mtu - 15;
            default:
                return mtu - 3;
        }
    }

    /** requestMtu: the answer comes as i(peripheral, mtu, status). */
    public boolean F0(int requested) {
        if (state != CONNECTED) {
            return false;
        }
        enqueue(() -> {
            mtu = band.mtu(requested);
            int agreed = mtu;
            manager.post(() -> callback.i(this, agreed, h_2.SUCCESS));
        });
        return true;
    }

    /** setNotify: the answer comes as j(peripheral, characteristic, status). */
    public boolean J0(BluetoothGattCharacteristic characteristic, boolean enable) {
        Objects.requireNonNull(characteristic);
        int properties = characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0
                || state != CONNECTED) {
            return false;
        }
        enqueue(() -> {
            if (enable) {
                notifying.add(characteristic);
            } else {
                notifying.remove(characteristic);
            }
            manager.post(() -> callback.j(this, characteristic, h_2.SUCCESS));
        });
        return true;
    }

    /** writeCharacteristic: the band gets the bytes when the command runs; the result comes as f(...). */
    public boolean P0(BluetoothGattCharacteristic characteristic, byte[] value, p writeType) {
        Objects.requireNonNull(characteristic, "no valid characteristic provided");
        Objects.requireNonNull(value, "no valid value provided");
        Objects.requireNonNull(writeType, "no valid write type provided");
        if (value.length == 0) {
            throw new IllegalArgumentException("value byte array is empty");
        }
        if (value.length > o0(writeType)) {
            throw new IllegalArgumentException("value byte array is too long");
        }
        if ((characteristic.getProperties() & writeType.property) == 0) {
            throw new IllegalArgumentException("characteristic does not support write type " + writeType);
        }
        if (state != CONNECTED) {
            return false;
        }
        byte[] bytes = value.clone();
        enqueue(() -> {
            manager.post(() -> callback.f(this, bytes, characteristic, h_2.SUCCESS));
            band.write(characteristic.getUuid(), bytes);
        });
        return true;
    }

    void attach(PlainBand band, e_2 callback) {
        this.band = band;
        this.callback = callback;
        services = band.connect(this::notified);
        state = CONNECTED;
    }

    void detach() {
        if (band != null) {
            band.disconnect();
        }
        band = null;
        services = Collections.emptyList();
        notifying.clear();
        commands.clear();
        mtu = DEFAULT_MTU;
        state = DISCONNECTED;
    }

    private void notified(UUID characteristicUuid, byte[] value) {
        for (BluetoothGattCharacteristic characteristic : notifying) {
            if (characteristic.getUuid().equals(characteristicUuid)) {
                byte[] bytes = value.clone();
                e_2 target = callback;
                manager.post(() -> target.e(this, bytes, characteristic, h_2.SUCCESS));
            }
        }
    }

    private void enqueue(Runnable command) {
        commands.add(command);
        if (!busy) {
            busy = true;
            manager.post(this::runNext);
        }
    }

    private void runNext() {
        Runnable command = commands.poll();
        if (command == null || state != CONNECTED) {
            commands.clear();
            busy = false;
            return;
        }
        command.run();
        manager.post(this::runNext);
    }
}
