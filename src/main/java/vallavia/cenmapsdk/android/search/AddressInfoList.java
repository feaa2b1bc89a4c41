/*
 * Wraps the list of AddressInfo results passed to the AddressInfoList callback.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class AddressInfoList {
	private ArrayList<AddressInfo> addresses;

	public void setAddresses(ArrayList<AddressInfo> a) {
		addresses = a;
	}
}
