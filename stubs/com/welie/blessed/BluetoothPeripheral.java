/*
 * Stand-in for blessed-android's BluetoothPeripheral (com.welie.blessed, BLE library): a band reached
 * through the central manager. Its commands (MTU request, notify on/off, writes) are queued and run
 * one after the other; each result, and every notification the band sends, reaches the peripheral
 * callback posted on the manager's Handler.
 */
package com.welie.blessed;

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

public class BluetoothPeripheral {

    static final int DISCONNECTED = 0;
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int DISCONNECTING = 3;

    private static final int DEFAULT_MTU = 23;

    private final BluetoothCentralManager manager;
    private final BluetoothDevice device;
    int state = DISCONNECTED;

    private PlainBand band;
    private BluetoothPeripheralCallback callback;
    private List<BluetoothGattService> services = Collections.emptyList();
    private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
    private int mtu = DEFAULT_MTU;
    private final Queue<Runnable> commands = new ArrayDeque<>();
    private boolean busy;

    BluetoothPeripheral(BluetoothCentralManager manager, BluetoothDevice device) {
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

    /** Null when the service or characteristic is absent. */
    public BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        Objects.requireNonNull(serviceUuid);
        Objects.requireNonNull(characteristicUuid);
        for (BluetoothGattService service : services) {
            if (service.getUuid().equals(serviceUuid)) {
                return service.getCharacteristic(characteristicUuid);
            }
        }
        return null;
    }

    public int getMaximumWriteValueLength(WriteType writeType) {
        switch (Objects.requireNonNull(writeType)) {
            case WITH_RESPONSE:
                return 512;
            case SIGNED:
                return mtu - 15;
            default:
                return mtu - 3;
        }
    }

    /** The answer comes as onMtuChanged. */
    public boolean requestMtu(int requested) {
        if (state != CONNECTED) {
            return false;
        }
        // Any requested value is accepted here, and the MTU becomes whatever band.mtu returns,
        // always reported as SUCCESS; blessed itself throws IllegalArgumentException for a value
        // outside 23 to 517 and reports the status Android gives.
        enqueue(() -> {
            mtu = band.mtu(requested);
            int agreed = mtu;
            manager.post(() -> callback.onMtuChanged(this, agreed, GattStatus.SUCCESS));
        });
        return true;
    }

    /** The answer comes as onNotificationStateUpdate. */
    public boolean setNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
        Objects.requireNonNull(characteristic);
        int properties = characteristic.getProperties();
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0
                || state != CONNECTED) {
            return false;
        }
        // Only this stub's own set changes, and SUCCESS is always reported; blessed turns
        // notifications on or off by writing the characteristic's CCC descriptor and reports once
        // that write ends.
        enqueue(() -> {
            if (enable) {
                notifying.add(characteristic);
            } else {
                notifying.remove(characteristic);
            }
            manager.post(() -> callback.onNotificationStateUpdate(this, characteristic, GattStatus.SUCCESS));
        });
        return true;
    }

    /** The band gets the bytes when the command runs; the result comes as onCharacteristicWrite. */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, WriteType writeType) {
        Objects.requireNonNull(characteristic, "no valid characteristic provided");
        Objects.requireNonNull(value, "no valid value provided");
        Objects.requireNonNull(writeType, "no valid write type provided");
        if (value.length == 0) {
            throw new IllegalArgumentException("value byte array is empty");
        }
        if (value.length > getMaximumWriteValueLength(writeType)) {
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
            // The write is reported as SUCCESS before the band even gets the bytes; blessed
            // reports it only when Android's write callback arrives, with that callback's status.
            manager.post(() -> callback.onCharacteristicWrite(this, bytes, characteristic, GattStatus.SUCCESS));
            band.write(characteristic.getUuid(), bytes);
        });
        return true;
    }

    void attach(PlainBand band, BluetoothPeripheralCallback callback) {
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
                BluetoothPeripheralCallback target = callback;
                manager.post(() -> target.onCharacteristicUpdate(this, bytes, characteristic, GattStatus.SUCCESS));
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
