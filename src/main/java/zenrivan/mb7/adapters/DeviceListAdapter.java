/*
 * Binds a list of BLE peripherals to RecyclerView rows. The constructor takes the row layout and
 * its two view ids from the first entry of the map. Each row it creates becomes a DeviceListHolder
 * built with those ids, and binding copies the peripheral's name and address into it.
 */
package zenrivan.mb7.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welie.blessed.BluetoothPeripheral;

import java.util.List;

/**
 * Lists the bands found. itemMap holds one entry: the row layout, mapped to the ids of its name
 * and address views.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListHolder> {

    private final Context context;
    private final List<BluetoothPeripheral> devices;
    private final int layout;
    private final int[] viewIds;
    /**
     * Package-visible because each holder reads it at tap time, so a listener set after rows exist
     * still takes effect.
     */
    DeviceListHolder.OnDeviceClickListener listener;

    public DeviceListAdapter(Context context, List<BluetoothPeripheral> devices, SparseArray<int[]> itemMap) {
        this.context = context;
        this.devices = devices;
        // Only index 0 is read; any further entries in the map are ignored.
        this.layout = itemMap.keyAt(0);
        this.viewIds = itemMap.valueAt(0);
    }

    public void setOnDeviceClickListener(DeviceListHolder.OnDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DeviceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(layout, parent, false);
        // viewIds[0] is the name view and viewIds[1] the address view, so the array needs at least
        // two entries.
        return new DeviceListHolder(row, viewIds[0], viewIds[1], this);
    }

    @Override
    public void onBindViewHolder(DeviceListHolder holder, int position) {
        BluetoothPeripheral device = devices.get(position);
        holder.name.setText(device.getName());
        holder.address.setText(device.getAddress());
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
