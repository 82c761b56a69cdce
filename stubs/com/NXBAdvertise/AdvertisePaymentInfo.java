// Stand-in for the advertise host's payment record (com.NXBAdvertise.AdvertisePaymentInfo), which
// the host hands to the plug-in's payment hooks.
package com.NXBAdvertise;

/** One payment as the host reports it to an advertise plug-in. */
public class AdvertisePaymentInfo {

	/** Item name. */
	public String name;
	/** Item id, a decimal string. */
	public String contentId;
	/** Whether the payment went through. */
	public boolean success;
	/** Amount in fen (1/100 yuan). */
	public int amount;

	@Override
	public String toString() {
		return "AdvertisePaymentInfo{name=" + name + ", contentId=" + contentId
				+ ", success=" + success + ", amount=" + amount + "}";
	}
}
