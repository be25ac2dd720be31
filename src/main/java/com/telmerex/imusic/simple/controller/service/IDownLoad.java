package com.telmerex.imusic.simple.controller.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载服务(DownLoadService)的远程接口, 与 AIDL 编译器生成的代码等价
 */
public interface IDownLoad extends IInterface {
	long getProgress() throws RemoteException;
	String getPrecent() throws RemoteException;
	long getTotalsize() throws RemoteException;
	int getDownloadStatus() throws RemoteException;
	void onPause() throws RemoteException;

	public static abstract class Stub extends Binder implements IDownLoad {
		private static final String DESCRIPTOR = "com.telmerex.imusic.simple.controller.service.IDownLoad";
		static final int TRANSACTION_getProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getPrecent = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getTotalsize = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getDownloadStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** 同一进程内返回服务端的 Stub 本身, 否则返回通过 transact 调用的代理 */
		public static IDownLoad asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDownLoad) {
				return (IDownLoad) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_getProgress || code > TRANSACTION_onPause) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_getProgress:
				long getProgressResult = getProgress();
				reply.writeNoException();
				reply.writeLong(getProgressResult);
				break;
			case TRANSACTION_getPrecent:
				String getPrecentResult = getPrecent();
				reply.writeNoException();
				reply.writeString(getPrecentResult);
				break;
			case TRANSACTION_getTotalsize:
				long getTotalsizeResult = getTotalsize();
				reply.writeNoException();
				reply.writeLong(getTotalsizeResult);
				break;
			case TRANSACTION_getDownloadStatus:
				int getDownloadStatusResult = getDownloadStatus();
				reply.writeNoException();
				reply.writeInt(getDownloadStatusResult);
				break;
			case TRANSACTION_onPause:
				onPause();
				reply.writeNoException();
				break;
			}
			return true;
		}

		private static class Proxy implements IDownLoad {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			private Parcel begin() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			/** 发送 data 并返回已检查过异常的 reply, 调用者负责 recycle */
			private Parcel call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			public long getProgress() throws RemoteException {
				Parcel reply = call(TRANSACTION_getProgress, begin());
				long result = reply.readLong();
				reply.recycle();
				return result;
			}

			public String getPrecent() throws RemoteException {
				Parcel reply = call(TRANSACTION_getPrecent, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public long getTotalsize() throws RemoteException {
				Parcel reply = call(TRANSACTION_getTotalsize, begin());
				long result = reply.readLong();
				reply.recycle();
				return result;
			}

			public int getDownloadStatus() throws RemoteException {
				Parcel reply = call(TRANSACTION_getDownloadStatus, begin());
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			public void onPause() throws RemoteException {
				call(TRANSACTION_onPause, begin()).recycle();
			}
		}
	}
}
