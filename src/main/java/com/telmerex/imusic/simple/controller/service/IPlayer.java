package com.telmerex.imusic.simple.controller.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 播放服务(PlayerService)的远程接口, 与 AIDL 编译器生成的代码等价
 */
public interface IPlayer extends IInterface {
	void stop() throws RemoteException;
	void setCurrent(int cur) throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	int getDuration() throws RemoteException;
	int getCurrentTime() throws RemoteException;
	void reset() throws RemoteException;
	void prepared() throws RemoteException;
	void release() throws RemoteException;
	int getBufferTime() throws RemoteException;
	String getSongName() throws RemoteException;
	String getSingerName() throws RemoteException;
	String getDing() throws RemoteException;
	String getCai() throws RemoteException;
	void playNewSong(String url) throws RemoteException;
	String getSongLyrics() throws RemoteException;
	void playNextSong() throws RemoteException;

	public static abstract class Stub extends Binder implements IPlayer {
		private static final String DESCRIPTOR = "com.telmerex.imusic.simple.controller.service.IPlayer";
		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_setCurrent = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getCurrentTime = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_prepared = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getBufferTime = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_getSongName = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_getSingerName = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_getDing = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getCai = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_playNewSong = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_getSongLyrics = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_playNextSong = IBinder.FIRST_CALL_TRANSACTION + 17;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** 同一进程内返回服务端的 Stub 本身, 否则返回通过 transact 调用的代理 */
		public static IPlayer asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPlayer) {
				return (IPlayer) iin;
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
			if (code < TRANSACTION_stop || code > TRANSACTION_playNextSong) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_stop:
				stop();
				reply.writeNoException();
				break;
			case TRANSACTION_setCurrent:
				setCurrent(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_play:
				play();
				reply.writeNoException();
				break;
			case TRANSACTION_pause:
				pause();
				reply.writeNoException();
				break;
			case TRANSACTION_isPlaying:
				boolean isPlayingResult = isPlaying();
				reply.writeNoException();
				reply.writeInt(isPlayingResult ? 1 : 0);
				break;
			case TRANSACTION_getDuration:
				int getDurationResult = getDuration();
				reply.writeNoException();
				reply.writeInt(getDurationResult);
				break;
			case TRANSACTION_getCurrentTime:
				int getCurrentTimeResult = getCurrentTime();
				reply.writeNoException();
				reply.writeInt(getCurrentTimeResult);
				break;
			case TRANSACTION_reset:
				reset();
				reply.writeNoException();
				break;
			case TRANSACTION_prepared:
				prepared();
				reply.writeNoException();
				break;
			case TRANSACTION_release:
				release();
				reply.writeNoException();
				break;
			case TRANSACTION_getBufferTime:
				int getBufferTimeResult = getBufferTime();
				reply.writeNoException();
				reply.writeInt(getBufferTimeResult);
				break;
			case TRANSACTION_getSongName:
				String getSongNameResult = getSongName();
				reply.writeNoException();
				reply.writeString(getSongNameResult);
				break;
			case TRANSACTION_getSingerName:
				String getSingerNameResult = getSingerName();
				reply.writeNoException();
				reply.writeString(getSingerNameResult);
				break;
			case TRANSACTION_getDing:
				String getDingResult = getDing();
				reply.writeNoException();
				reply.writeString(getDingResult);
				break;
			case TRANSACTION_getCai:
				String getCaiResult = getCai();
				reply.writeNoException();
				reply.writeString(getCaiResult);
				break;
			case TRANSACTION_playNewSong:
				playNewSong(data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_getSongLyrics:
				String getSongLyricsResult = getSongLyrics();
				reply.writeNoException();
				reply.writeString(getSongLyricsResult);
				break;
			case TRANSACTION_playNextSong:
				playNextSong();
				reply.writeNoException();
				break;
			}
			return true;
		}

		private static class Proxy implements IPlayer {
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

			public void stop() throws RemoteException {
				call(TRANSACTION_stop, begin()).recycle();
			}

			public void setCurrent(int cur) throws RemoteException {
				Parcel data = begin();
				data.writeInt(cur);
				call(TRANSACTION_setCurrent, data).recycle();
			}

			public void play() throws RemoteException {
				call(TRANSACTION_play, begin()).recycle();
			}

			public void pause() throws RemoteException {
				call(TRANSACTION_pause, begin()).recycle();
			}

			public boolean isPlaying() throws RemoteException {
				Parcel reply = call(TRANSACTION_isPlaying, begin());
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			public int getDuration() throws RemoteException {
				Parcel reply = call(TRANSACTION_getDuration, begin());
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			public int getCurrentTime() throws RemoteException {
				Parcel reply = call(TRANSACTION_getCurrentTime, begin());
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			public void reset() throws RemoteException {
				call(TRANSACTION_reset, begin()).recycle();
			}

			public void prepared() throws RemoteException {
				call(TRANSACTION_prepared, begin()).recycle();
			}

			public void release() throws RemoteException {
				call(TRANSACTION_release, begin()).recycle();
			}

			public int getBufferTime() throws RemoteException {
				Parcel reply = call(TRANSACTION_getBufferTime, begin());
				int result = reply.readInt();
				reply.recycle();
				return result;
			}

			public String getSongName() throws RemoteException {
				Parcel reply = call(TRANSACTION_getSongName, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public String getSingerName() throws RemoteException {
				Parcel reply = call(TRANSACTION_getSingerName, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public String getDing() throws RemoteException {
				Parcel reply = call(TRANSACTION_getDing, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public String getCai() throws RemoteException {
				Parcel reply = call(TRANSACTION_getCai, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public void playNewSong(String url) throws RemoteException {
				Parcel data = begin();
				data.writeString(url);
				call(TRANSACTION_playNewSong, data).recycle();
			}

			public String getSongLyrics() throws RemoteException {
				Parcel reply = call(TRANSACTION_getSongLyrics, begin());
				String result = reply.readString();
				reply.recycle();
				return result;
			}

			public void playNextSong() throws RemoteException {
				call(TRANSACTION_playNextSong, begin()).recycle();
			}
		}
	}
}
