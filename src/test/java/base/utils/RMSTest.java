package base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import work.GameRunner;
import work.api.Const;
import work.mainjt.Ajt.MyMidlet;

/** J91: record stores on Android storage (the activity's preferences). */
@RunWith(GameRunner.class)
public class RMSTest {
	@Test
	public void loginRecordsKeepOneEntryPerAccountAndStoresStayApart() {
		Robolectric.buildActivity(MyMidlet.class).create();
		Utils.saveMyCharacterRms(2, "alice01", "p1", "一区", "");
		Utils.saveMyCharacterRms(2, "bob0002", "p2", "二区", "侠客");
		Utils.saveMyCharacterRms(2, "alice01", "p9", "一区", ""); // again: one entry, now last
		assertEquals("2|alice01|p9|0|0|一区|", RMS.loadRms(Const.strRMSLogin, 1));
		Vector saved = RMS.getRmsRecordS(Const.strRMS_LoginS);
		assertEquals(2, saved.size());
		assertEquals("侠客", ((String[]) saved.elementAt(0))[6]);
		assertEquals("", ((String[]) saved.elementAt(1))[6]); // an empty last field is kept
		assertEquals("p9", ((String[]) saved.elementAt(1))[2]);
		// deleting one store leaves the store whose name it begins
		RMS.DeletRms(Const.strRMSLogin);
		assertNull(RMS.loadRms(Const.strRMSLogin, 1));
		assertEquals(2, RMS.getRmsRecordS(Const.strRMS_LoginS).size());
		// a new activity (the next start) reads the same storage
		Robolectric.buildActivity(MyMidlet.class).create();
		RMS.deleteAccountRecoundByName(Const.strRMS_LoginS, "bob0002");
		saved = RMS.getRmsRecordS(Const.strRMS_LoginS);
		assertEquals(1, saved.size());
		assertEquals("alice01", ((String[]) saved.elementAt(0))[1]);
	}
}
