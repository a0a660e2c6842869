/*
 * Shows a single-choice dialog of the synced devices stored in the database and saves the chosen
 * one as the master device. The device that is currently master is checked first. A
 * DialogSelection records the earlier and the new choice, and Save sets the new device as master
 * and clears the old one. The helpers cast every list entry to SMasterDevices and rely on the list
 * order, so the labels and the device indexes line up.
 */
package com.obbemex.expenseiq.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.obbemex.expenseiq.DbAdapter;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.models.SMasterDevices;
import com.obbemex.expenseiq.models.SyncObject;
import com.obbemex.expenseiq.utils.DeviceID;

import java.util.List;

public class DeviceSelections {
	/**
	 * Returns the index of the first device flagged as master, or -1 for an empty list or when no
	 * device is master; -1 leaves every row unchecked.
	 */
	public static int getSelectedDevice(List<SyncObject> list) {
		int _selected = -1;

		for (int i = 0; i < list.size(); i++) {
			SMasterDevices _device = (SMasterDevices) list.get(i);

			if (_device.isMaster()) {
				_selected = i;
				break;
			}
		}

		return _selected;
	}

	public static void showSelections(final Context aContext) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(aContext);

		DbAdapter dba = DbAdapter.get(aContext);
		final List<SyncObject> syncList = dba.getDevices();
		// Shared by the row and Save listeners so that Save sees the row tapped last.
		final DialogSelection selection = new DialogSelection();

		int _selected = getSelectedDevice(syncList);

		String[] _items = toStringArrays(syncList, aContext);
		// The earlier master is recorded so that Save can clear its flag.
		selection.setPrevious(_selected);

		builder.setSingleChoiceItems(_items, _selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A tap only records the index; nothing is stored until Save is pressed.
				selection.setSelected(which);
			}
		});

		builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no row was tapped, selected stays -1 and Save changes nothing, even when a
				// master already exists.
				if (selection.isValid()) {
					setMasterDeviceState(aContext, selection.getSelected(), true);

					// With previous 0 and selected 2, device 2 is set as master and device 0 is
					// cleared. Choosing 0 again only updates device 0 as master once more.
					if (selection.isPreviousValid() && selection.getPrevious() != selection.getSelected()) {
						setMasterDeviceState(aContext, selection.getPrevious(), false);
					}
				}
			}

			private void setMasterDeviceState(Context context, int selected, boolean state) {
				// The index refers to syncList, which is in the same order as the labels built by
				// toStringArrays.
				SMasterDevices _device = (SMasterDevices) syncList.get(selected);
				_device.setMaster(state);
				_device.update(context);
			}
		});

		builder.setTitle(R.string.sync__master_device);
		builder.create().show();
	}
	
	/**
	 * Builds one label per device in list order; the label of this device is wrapped in the
	 * sync__current_device format string.
	 */
	public static String[] toStringArrays(List<SyncObject> list, Context context) {
		String[] _items = new String[list.size()];
		String _currentDevice = DeviceID.getDeviceId(context);

		for (int i = 0; i < list.size(); i++) {
			SMasterDevices _device = (SMasterDevices) list.get(i);
			String _item = _device.getDeviceId();

			if (_item.equals(_currentDevice)) {
				_item = context.getString(R.string.sync__current_device, _item);
			}

			_items[i] = _item;
		}

		return _items;
	}

}
