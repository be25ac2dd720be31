package com.telmerex.imusic.simple.controller.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.telmerex.imusic.simple.controller.model.CellIDInfo;

import java.util.ArrayList;
import java.util.List;

/** The serving cell, read from TelephonyManager (needs the location permission, else throws). */
public class CellIDInfoManager {

	public List<CellIDInfo> getCellIDInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		List<CellIDInfo> list = new ArrayList<CellIDInfo>();
		CellLocation location = tm.getCellLocation();
		String operator = tm.getNetworkOperator();
		CellIDInfo info = new CellIDInfo();
		if (operator != null && operator.length() > 3) {
			info.mobileCountryCode = operator.substring(0, 3);
			info.mobileNetworkCode = operator.substring(3);
		}
		if (location instanceof GsmCellLocation) {
			info.cellId = ((GsmCellLocation) location).getCid();
			info.locationAreaCode = ((GsmCellLocation) location).getLac();
			info.radioType = "gsm";
		} else if (location instanceof CdmaCellLocation) {
			info.cellId = ((CdmaCellLocation) location).getBaseStationId();
			info.locationAreaCode = ((CdmaCellLocation) location).getNetworkId();
			info.radioType = "cdma";
		} else {
			return list;
		}
		list.add(info);
		return list;
	}
}
