/*
 * Compares two list items by display name, with sortType choosing which model class the items are
 * cast to and which name is read. Names stored as bytes are turned into Strings through
 * ByteUtils.bytesToString before comparing. Ordering uses the default-locale Collator, and the
 * result is reduced to -1, 0 or 1.
 */
package app.util;

import java.text.Collator;
import java.util.Comparator;

import app.device.model.AccountInfo;
import app.device.model.AreaInfo;
import app.device.model.SceneInfo;
import app.device.model.Schedule;
import app.device.model.ScheduleInfo;
import app.gateway.Gateway;

public class ListNameComparator implements Comparator<Object> {

	private final int sortType;

	public ListNameComparator(int listNameFlag) {
		sortType = listNameFlag;
	}

	public int compare(Object listInfo1, Object listInfo2) {
		String scheduleName1 = "";
		String scheduleName2 = "";
		// A sortType outside 1 to 6 leaves both names empty, so every pair compares equal. An item
		// of the wrong class for the chosen case throws ClassCastException.
		switch (sortType) {
		case 1: {
			scheduleName1 = ((AreaInfo) listInfo1).getAreaName();
			scheduleName2 = ((AreaInfo) listInfo2).getAreaName();
			break;
		}
		case 2: {
			scheduleName1 = ((SceneInfo) listInfo1).getSceneName();
			scheduleName2 = ((SceneInfo) listInfo2).getSceneName();
			break;
		}
		case 3: {
			scheduleName1 = ((Schedule) listInfo1).getScheduleName();
			scheduleName2 = ((Schedule) listInfo2).getScheduleName();
			break;
		}
		case 4: {
			scheduleName1 = ByteUtils.bytesToString(((Gateway) listInfo1).getGatewayName());
			scheduleName2 = ByteUtils.bytesToString(((Gateway) listInfo2).getGatewayName());
			break;
		}
		case 5: {
			scheduleName1 = ByteUtils.bytesToString(((AccountInfo) listInfo1).getAccountName());
			scheduleName2 = ByteUtils.bytesToString(((AccountInfo) listInfo2).getAccountName());
			break;
		}
		case 6: {
			scheduleName1 = ((ScheduleInfo) listInfo1).scheduleName;
			scheduleName2 = ((ScheduleInfo) listInfo2).scheduleName;
			break;
		}
		default:
			break;
		}
		// Collator ranks strings by locale rules rather than raw character codes, so accented and
		// mixed-case names sort as the default locale expects.
		Collator instance = Collator.getInstance();
		if (instance.compare(scheduleName1, scheduleName2) < 0) {
			return -1;
		} else if (instance.compare(scheduleName1, scheduleName2) > 0) {
			return 1;
		} else {
			return 0;
		}
	}

}
