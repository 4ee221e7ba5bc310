/*
 * Handles Bluetooth LE scan results for one of two owners chosen by type: type 0 watches for one
 * device name on behalf of an OTA dialog, and any other type passes every result on to a
 * BluetoothDiscovery.
 */
package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.impl.BluetoothDiscovery;

import velrato.android.logging.Logger;
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.OtaDialog;

public final class OtaScanCallback implements BluetoothAdapter.LeScanCallback {
    public final int type;
    public final Object target;

    public OtaScanCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        Object target = this.target;
        switch (this.type) {
            case 0:
                // getName can be null for unnamed devices, which the literal-first equals treats
                // as no match; a match schedules the start runnable on the dialog's handler after
                // 500 ms.
                if ("DFUJ1638".equals(bluetoothDevice.getName())) {
                    Logger.log("device found in scan, now starting", "DfuBaseService");
                    ((OtaDialog) target).handler.postDelayed(new OtaDeviceStartRunnable(3, (OtaDialog) target, bluetoothDevice), 500);
                    return;
                }
                return;
            default:
                ((BluetoothDiscovery) target).k(bluetoothDevice, rssi, scanRecord, true);
                return;
        }
    }
}
