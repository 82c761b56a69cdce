/*
 * Holds static state shared across the SDK: the nav list entries, the float flags and the current
 * FloatingViewManager. Values stay until overwritten and are read by FloatingViewManager when it
 * builds its entry and menu.
 */
package qs921.deepsea.base;

import java.util.ArrayList;
import java.util.List;

import qs921.deepsea.floatingView.FloatingViewManager;

/**
 * The floating window's state, as the nav list reply left it.
 */
public class GameController {

	/**
	 * Starts empty, so the menu shows no links until a list is set. setURLLIST stores the given
	 * list itself, and the menu iterates it, so it must not be null.
	 */
	private static List<String> URLLIST = new ArrayList<String>();
	private static int isOnFloat;
	/**
	 * FloatingViewManager.init shows the entry only when this is true.
	 */
	private static boolean isOpenFloat;
	private static FloatingViewManager CONTROLLER;

	public static List<String> getURLLIST() {
		return URLLIST;
	}

	public static void setURLLIST(List<String> urlList) {
		URLLIST = urlList;
	}

	public static int getIsOnFloat() {
		return isOnFloat;
	}

	public static void setIsOnFloat(int on) {
		isOnFloat = on;
	}

	public static boolean isOpenFloat() {
		return isOpenFloat;
	}

	public static void setIsOpenFloat(boolean open) {
		isOpenFloat = open;
	}

	public static FloatingViewManager getCONTROLLER() {
		return CONTROLLER;
	}

	public static void setCONTROLLER(FloatingViewManager controller) {
		CONTROLLER = controller;
	}
}
