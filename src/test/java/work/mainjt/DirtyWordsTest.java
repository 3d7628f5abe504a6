/*
 * Loads the word list through Engine.loadDirtyWords and checks it on two of its entries. It uses
 * checkReplace as a name check, which is false when the text holds the word, and replace as the
 * mask.
 */
package work.mainjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import work.GameRunner;
import work.mainjt.Ajt.MyMidlet;

/** J92: the words of dirtywords_b.o reject a name; replace masks each one. */
@RunWith(GameRunner.class)
public class DirtyWordsTest {
	@Test
	public void wordsFromTheFileRejectAndMask() {
		Robolectric.buildActivity(MyMidlet.class).create();
		Engine engine = Engine.getInstance();
		assertTrue(engine.loadDirtyWords());
		assertTrue(Engine.m_vecDirtyWords.contains("GM"));
		assertTrue(Engine.m_vecDirtyWords.contains("系统公告"));
		assertFalse(engine.checkReplace("我是GM", "GM"));
		assertTrue(engine.checkReplace("小明", "GM"));
		// Each two-letter match becomes two asterisks, so the masked text keeps its length.
		assertEquals("**来了，**", engine.replace("GM来了，GM", "GM"));
	}
}
