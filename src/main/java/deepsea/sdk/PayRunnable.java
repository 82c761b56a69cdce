/*
 * Runs on the UI thread and passes the stored activity and pay parameters of the callback's
 * SDKEntry to SdkManager.sdkPay.
 */
package deepsea.sdk;

final class PayRunnable implements Runnable{
	
	private SdkEntryCallback callback;
	PayRunnable(SdkEntryCallback cb){this.callback = cb;}

	@Override
	public final void run() {
		SdkManager.getSdkInstance().sdkPay(callback.entry.activity, callback.entry.payParams);
		
	}

}
