/*
 * Holds one band row's name and address views, looked up by the ids the adapter passes, and
 * forwards each tap to the adapter's current listener with the row's position.
 */
package zenrivan.mb7.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the band list: the band's name and address. A tap reports the row's position.
 */
public class DeviceListHolder extends RecyclerView.ViewHolder {

    public interface OnDeviceClickListener {
        void onDeviceClick(View view, int position);
    }

    final TextView name;
    final TextView address;

    DeviceListHolder(View itemView, int nameId, int addressId, final DeviceListAdapter adapter) {
        super(itemView);
        name = itemView.findViewById(nameId);
        address = itemView.findViewById(addressId);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when no listener is set or the row has no position, as while it
                // is being removed.
                if (adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapter.listener.onDeviceClick(v, getAdapterPosition());
                }
            }
        });
    }
}
