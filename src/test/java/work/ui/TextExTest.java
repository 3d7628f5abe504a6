package work.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import work.GameRunner;
import work.api.Const;

/** Colour codes in the text ("*N", "_*N" as the exit countdown writes them) colour what follows and take no room. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextExTest {
	@Test
	public void colourCodesColourTheTextAndTakeNoRoom() {
		TextEx t = new TextEx(300, 40, 10, 0, -1);
		t.addContent("确定更改*3阿明*0的权限吗？");
		assertEquals(Const.fontSmall.stringWidth("确定更改阿明的权限吗？"), t.getStringLen());
		t.clean();
		t.addContent("正在退出游戏。。。_*29秒");
		assertEquals(Const.fontSmall.stringWidth("正在退出游戏。。。9秒"), t.getStringLen());
		Bitmap bmp = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
		t.draw(new Graphics(new Canvas(bmp)));
		int split = Const.fontSmall.stringWidth("正在退出游戏。。。");
		assertTrue(has(bmp, 0, split, 0xFFFFFF)); // white before the code
		assertTrue(has(bmp, split, 300, Const.colorValArray[2])); // the seconds in red
		assertTrue(!has(bmp, split, 300, 0xFFFFFF));
	}

	static boolean has(Bitmap b, int x0, int x1, int rgb) {
		for (int x = x0; x < x1; x++)
			for (int y = 0; y < 40; y++)
				if ((b.getPixel(x, y) & 0xffffff) == rgb)
					return true;
		return false;
	}
}
