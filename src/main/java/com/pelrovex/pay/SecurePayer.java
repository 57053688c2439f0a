package com.pelrovex.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands a signed order to the payment service app's IAlixPay service (its Pay call, the first
 * transaction of that interface) and sends the service's answer text to the handler as message
 * what.
 */
public class SecurePayer {
	static final String SERVICE = "com.alipay.android.app.IAlixPay";

	/** Answers false when the payment service can't be reached. */
	public boolean pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(SERVICE).setPackage(PayHelper.SERVICE_PACKAGE);
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection self = this;
				new Thread(new Runnable() {
					public void run() {
						String answer = call(service, orderInfo);
						context.unbindService(self);
						handler.sendMessage(handler.obtainMessage(what, answer));
					}
				}).start();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		try {
			return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			return false;
		}
	}

	static String call(IBinder service, String orderInfo) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE);
			data.writeString(orderInfo);
			service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			reply.readException();
			return reply.readString();
		} catch (RemoteException e) {
			return null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
