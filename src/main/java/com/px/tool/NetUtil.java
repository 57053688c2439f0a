package com.px.tool;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtil {

	/**
	 * Whether a network interface other than loopback is up; any failure answers false.
	 */
	public static boolean checkNet() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
