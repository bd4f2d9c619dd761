/*
 * Filters, expands and sorts a list of DeviceInfo entries, or sorts a list of ScheduleInfo
 * entries, and each operation returns this so calls can be chained. The constructor decides which
 * list is set: the device methods need the first constructor and sortHubs needs the second, and
 * the other field stays null. filterDevices removes entries in place, while expandDevices replaces
 * deviceList with a new list in which some device types become several display entries. Both
 * comparators order entries by the rank from mapDeviceTypeToCode and then by name, and they fall
 * back to endpoint order when a group is compared with a device.
 */
package app.util;

import android.content.Context;

import com.soldavel.lms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import app.device.model.ScheduleInfo;
import app.gateway.DeviceInfo;

public class DeviceListFilter {
	public ArrayList<DeviceInfo> deviceList;
	public ArrayList<ScheduleInfo> hubList;
	
	/**
	 * The Placeholder argument only separates this overload from the hub one and is not stored.
	 */
	public DeviceListFilter(ArrayList<DeviceInfo> deviceList, Placeholder unused) {
		this.deviceList = deviceList;
	}

	public DeviceListFilter(ArrayList<ScheduleInfo> hubList, boolean unusedFlag, Placeholder unused) {
		this.hubList = hubList;
	}

	/**
	 * Removes matching entries from deviceList in place, so the caller's list is changed. A type
	 * matches when it is in deviceTypes, or, with invertMatch, when it is absent. With
	 * includeSpecialOnOffDevices set, a matching type-19 device whose isSixSceneOnOffDevice is
	 * true survives; for example, filterDevices(true, false, 19) drops every type-19 entry except
	 * six-scene ones. An empty deviceTypes removes nothing, or removes everything when invertMatch
	 * is true.
	 */
	public final DeviceListFilter filterDevices(boolean includeSpecialOnOffDevices, boolean invertMatch,
			int... deviceTypes) {
		HashSet<Integer> allowTypes = new HashSet<>();

		for (int deviceType : deviceTypes) {
			allowTypes.add(deviceType);
		}

		// Going through the Iterator lets entries be removed mid-scan without a
		// ConcurrentModificationException.
		Iterator<DeviceInfo> iterator = this.deviceList.iterator();

		while (iterator.hasNext()) {
			DeviceInfo deviceInfo = iterator.next();
			int type = deviceInfo.getDeviceType();
			boolean isMatched;
			if (invertMatch) {
				isMatched = !allowTypes.contains(type);
			} else {
				isMatched = allowTypes.contains(type);
			}

			if (includeSpecialOnOffDevices) {

				if (isMatched && (type != 19 || !deviceInfo.isSixSceneOnOffDevice())) {
					iterator.remove();
				}
			} else if (isMatched) {
				iterator.remove();
			}
		}

		return this;
	}

	public DeviceListFilter sortDevices() {
		Collections.sort(this.deviceList, DeviceComparator.getInstance());
		return this;
	}

	public DeviceListFilter sortHubs() {
		Collections.sort(this.hubList, HubComparator.getInstance());
		return this;
	}

	/**
	 * Builds a new list in which entries whose type is not in types are copied unchanged and
	 * allowed types are rewritten by the branches below; deviceList is then replaced. An allowed
	 * non-group type that matches no branch, such as 2, 3 or 13, is dropped.
	 */
	public DeviceListFilter expandDevices(Context context, boolean isTwoInOne, int... types) {
		ArrayList<DeviceInfo> expandedDevices = new ArrayList<>();
		HashSet<Integer> allowTypes = new HashSet();
		int length = types.length;

		int index;
		for (index = 0; index < length; ++index) {
			int expandType = types[index];
			allowTypes.add(expandType);
		}

		Iterator<DeviceInfo> parentIterator1 = this.deviceList.iterator();

		// The outer loop runs once: the inner loop drains the iterator, and the method then
		// returns.
		while (true) {
			while (parentIterator1.hasNext()) {
				DeviceInfo deviceInfo = parentIterator1.next();
				int deviceType = deviceInfo.getDeviceType();
				if (allowTypes.contains(deviceType)) {
					DeviceInfo colorLight;
					// A group of any type other than 1 is kept as a single entry and never split.
					if (deviceInfo.isGroup() && deviceType != 1) {
						expandedDevices.add(deviceInfo);
					} else if (deviceType == 1) {
						expandedDevices.add(deviceInfo);
						// A type-1 device is always kept, and a discharge-type one also gets a
						// cloned second entry shown as designation type 18 with the switch icon.
						if (deviceInfo.isDischargeType()) {
							try {
								colorLight = deviceInfo.clone();
								colorLight.setDesignationDeviceImage(R.drawable.ic_switch_one);
								colorLight.setDesignationDeviceType(18);
								colorLight.setDesignationDeviceName(deviceInfo.getDisplayName(context) + " - " + context.getString(R.string.dischargeOnOff));
								expandedDevices.add(colorLight);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (deviceType != 4 && deviceType != 5) {
						// Types 6 and 7 are replaced by two clones, a sensor entry (60001 or
						// 70001) and a light entry (1 or 2); the original object itself is not
						// added.
						if (deviceType == 6 || deviceType == 7) {
							try {
								colorLight = deviceInfo.clone();
								colorLight.setDesignationDeviceImage(R.drawable.ic_motion_sensor);
								if (deviceType == 7) {
									colorLight.setDesignationDeviceType(70001);
								} else {
									colorLight.setDesignationDeviceType(60001);
								}

								colorLight.setDesignationDeviceName(deviceInfo.getDisplayName(context) + " - " + context.getString(R.string.sensor));
								expandedDevices.add(colorLight);
								DeviceInfo switchAndInfraredDaylightDeviceInfo1 = deviceInfo.clone();
								if (deviceType == 7) {
									switchAndInfraredDaylightDeviceInfo1.setDesignationDeviceImage(R.drawable.ic_double_color_light);
									switchAndInfraredDaylightDeviceInfo1.setDesignationDeviceType(2);
								} else {
									switchAndInfraredDaylightDeviceInfo1.setDesignationDeviceImage(R.drawable.ic_single_color_light);
									switchAndInfraredDaylightDeviceInfo1.setDesignationDeviceType(1);
								}

								switchAndInfraredDaylightDeviceInfo1.setDesignationDeviceName(deviceInfo.getDisplayName(context) + " - " + context.getString(R.string.light));
								expandedDevices.add(switchAndInfraredDaylightDeviceInfo1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (deviceType == 19) {
							// Unlike the other branches, this changes the original DeviceInfo
							// rather than a clone, so the caller's object gets designation type
							// 12. Type-19 devices that are not six-scene are dropped.
							if (deviceInfo.isSixSceneOnOffDevice()) {
								deviceInfo.setDesignationDeviceType(12);
								expandedDevices.add(deviceInfo);
							}
						}
					} else {
						// Types 4 and 5 also split into a sensor clone and a light clone. Sensors
						// with a daylight variant get designation 3 and the daylight icon; the
						// rest get 40001 or 50001 with the two-in-one icon.
						try {
							DeviceInfo daylightDeviceInfo = deviceInfo.clone();
							if (deviceType == 5) {
								if (!daylightDeviceInfo.isDuelLightAndDaylightSensor() && !daylightDeviceInfo.isDuelLightAndInfraredDaylightSensor()) {
									daylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_two_in_one_sensor);
									daylightDeviceInfo.setDesignationDeviceType(50001);
								} else {
									daylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_daylight_sensor);
									daylightDeviceInfo.setDesignationDeviceType(3);
								}
							} else if (!daylightDeviceInfo.isSingleLightAndDaylightSensor() && !daylightDeviceInfo.isSingleLightAndInfraredDaylightSensor()) {
								daylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_two_in_one_sensor);
								daylightDeviceInfo.setDesignationDeviceType(40001);
							} else {
								daylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_daylight_sensor);
								daylightDeviceInfo.setDesignationDeviceType(3);
							}

							daylightDeviceInfo.setDesignationDeviceName(deviceInfo.getDisplayName(context) + " - " + context.getString(R.string.sensor));
							expandedDevices.add(daylightDeviceInfo);
							DeviceInfo switchAndInfraredDaylightDeviceInfo = deviceInfo.clone();
							if (deviceType == 5) {
								switchAndInfraredDaylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_double_color_light);
								switchAndInfraredDaylightDeviceInfo.setDesignationDeviceType(50002);
							} else {
								// When isTwoInOne is false and the device reports switch,
								// microwave and infrared daylight, the light half of a type-4
								// device appears as a switch with designation 12 instead of 40002.
								if (deviceInfo.isSwitchAndMicrowaveAndInfraredDaylight() && !isTwoInOne) {
									switchAndInfraredDaylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_switch_one);
									switchAndInfraredDaylightDeviceInfo.setDesignationDeviceType(12);
								} else {
									switchAndInfraredDaylightDeviceInfo.setDesignationDeviceImage(R.drawable.ic_single_color_light);
									switchAndInfraredDaylightDeviceInfo.setDesignationDeviceType(40002);
								}
							}

							switchAndInfraredDaylightDeviceInfo.setDesignationDeviceName(deviceInfo.getDisplayName(context) + " - " + context.getString(R.string.light));
							expandedDevices.add(switchAndInfraredDaylightDeviceInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					expandedDevices.add(deviceInfo);
				}
			}

			this.deviceList = expandedDevices;
			return this;
		}
	}

	/**
	 * Orders DeviceInfo entries by descending rank from mapDeviceTypeToCode and then by name; the
	 * single instance is created lazily with double-checked locking on the volatile field.
	 */
	public static class DeviceComparator implements Comparator<DeviceInfo> {
		public static volatile DeviceComparator instance;

		public static DeviceComparator getInstance() {
			if (instance == null) {
				synchronized (DeviceComparator.class) {
					if (instance == null) {
						instance = new DeviceComparator();
					}
				}
			}
			return instance;
		}

		public int compare(DeviceInfo one, DeviceInfo two) {
			int returnValue;
			if ((one.isGroup() && two.isGroup()) || (one.isDevice() && two.isDevice())) {
				int oneOrder = DeviceListFilter.mapDeviceTypeToCode(one.getDeviceType(), one.isGroup());
				int twoOrder = DeviceListFilter.mapDeviceTypeToCode(two.getDeviceType(), two.isGroup());
				if (oneOrder == twoOrder) {
					String oneName = ByteUtils.bytesToString(one.getDeviceName());
					String twoName = ByteUtils.bytesToString(two.getDeviceName());
					returnValue = oneName.compareTo(twoName);
				} else {
					// Subtracting in reversed order puts the higher rank first, so a type-6 device
					// (rank 24) sorts before a type-1 device (rank 14).
					returnValue = twoOrder - oneOrder;
				}
			} else {
				// This path is taken when the group and device flags differ between the two sides.
				// The larger endpoint comes first, and masking with 0xff keeps only the low eight
				// bits, so a byte of -1 counts as 255.
				returnValue = (two.getEndpoint() & 0xff) - (one.getEndpoint() & 0xff);
			}

			return returnValue;
		}
	}

	/**
	 * Uses the same ordering as DeviceComparator, but reads ScheduleInfo fields and compares names
	 * directly as Strings.
	 */
	public static class HubComparator implements Comparator<ScheduleInfo> {
		public static volatile HubComparator instance;

		public static HubComparator getInstance() {
			if (instance == null) {
				synchronized (HubComparator.class) {
					if (instance == null) {
						instance = new HubComparator();
					}
				}
			}
			return instance;
		}

		public int compare(ScheduleInfo scheduleInfo1, ScheduleInfo scheduleInfo2) {
			int res;
			if ((scheduleInfo1.isGroup() && scheduleInfo2.isGroup()) || (scheduleInfo1.isDevice() && scheduleInfo2.isDevice())) {
				int deviceType1 = DeviceListFilter.mapDeviceTypeToCode(scheduleInfo1.deviceType, scheduleInfo1.isGroup());
				int deviceType2 = DeviceListFilter.mapDeviceTypeToCode(scheduleInfo2.deviceType, scheduleInfo2.isGroup());
				if (deviceType1 == deviceType2) {
					res = scheduleInfo1.deviceName.compareTo(scheduleInfo2.deviceName);
				} else {
					res = deviceType2 - deviceType1;
				}
			} else {
				res = (scheduleInfo2.endpoint & 0xff) - (scheduleInfo1.endpoint & 0xff);
			}

			return res;
		}
	}

	/**
	 * Ranks a device type for sorting, with higher ranks sorting first. For most light and sensor
	 * types the group rank is the device rank plus 26; for example, type 1 gives 14 as a device
	 * and 40 as a group. Types 3 and 8 to 11 map to 25 through 29 whatever the flag, while 14, 15,
	 * 19 and 22 map to 30. Any other type maps to 0, so unknown types sort last among their kind.
	 */
	public static int mapDeviceTypeToCode(int deviceType, boolean isSwitchGroup) {
		int returnCode;
		// Several pairs share a rank: 6 and 60001, 7 and 70001, 4 and 40001, 5 and 50001, and 12
		// and 16. As a result, a sensor clone from expandDevices ranks the same as its parent
		// type.
		if (deviceType != 6 && deviceType != 60001) {
			if (deviceType == 60002) {
				if (isSwitchGroup) {
					returnCode = 49;
				} else {
					returnCode = 23;
				}
			} else if (deviceType == 7 || deviceType == 70001) {
				if (isSwitchGroup) {
					returnCode = 48;
				} else {
					returnCode = 22;
				}
			} else if (deviceType == 70002) {
				if (isSwitchGroup) {
					returnCode = 47;
				} else {
					returnCode = 21;
				}
			} else if (deviceType != 4 && deviceType != 40001) {
				if (deviceType == 40002) {
					if (isSwitchGroup) {
						returnCode = 45;
					} else {
						returnCode = 19;
					}
				} else if (deviceType != 5 && deviceType != 50001) {
					if (deviceType == 50002) {
						if (isSwitchGroup) {
							returnCode = 43;
						} else {
							returnCode = 17;
						}
					} else if (deviceType == 17) {
						if (isSwitchGroup) {
							returnCode = 42;
						} else {
							returnCode = 16;
						}
					} else if (deviceType != 12 && deviceType != 16) {
						if (deviceType == 1) {
							if (isSwitchGroup) {
								returnCode = 40;
							} else {
								returnCode = 14;
							}
						} else if (deviceType == 2) {
							if (isSwitchGroup) {
								returnCode = 39;
							} else {
								returnCode = 13;
							}
						} else if (deviceType == 13) {
							if (isSwitchGroup) {
								returnCode = 38;
							} else {
								returnCode = 12;
							}
						} else if (deviceType == 3) {
							returnCode = 25;
						} else if (deviceType == 8) {
							returnCode = 26;
						} else if (deviceType == 9) {
							returnCode = 27;
						} else if (deviceType == 10) {
							returnCode = 28;
						} else if (deviceType == 11) {
							returnCode = 29;
						} else if (deviceType != 14 && deviceType != 15 && deviceType != 19 && deviceType != 22) {
							returnCode = 0;
						} else {
							returnCode = 30;
						}
					} else if (isSwitchGroup) {
						returnCode = 41;
					} else {
						returnCode = 15;
					}
				} else if (isSwitchGroup) {
					returnCode = 44;
				} else {
					returnCode = 18;
				}
			} else if (isSwitchGroup) {
				returnCode = 46;
			} else {
				returnCode = 20;
			}
		} else if (isSwitchGroup) {
			returnCode = 50;
		} else {
			returnCode = 24;
		}

		return returnCode;
	}
}
