/*
 * Resolves numeric ids to cached PNG resources and draws one frame through Graphics.drawRegion.
 * load alone reads files into the static cache keyed by file name; getImage adds grey copies under
 * a name ending in "g" and records map-object names in s_obj, which clearObjImg and freeWndImage
 * use to drop or keep images in bulk. An instance reloads its image lazily in draw after free.
 */
package work.api;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import work.mainjt.Ajt.MyMidlet;

/**
 * 图片句柄: 按数字 id 取 res/raw 下的 PNG.
 * id 规则: id < 100000 -> 文件 "i<id>" (整图);
 *          id >= 100000 -> 文件 "i<id/10000>", 帧宽 = id%10000/100, 帧高 = id%100 (0 = 整图宽/高).
 *          帧按行排列 (帧号 n: 列 n%列数, 行 n/列数).
 *          id >= 90000000 为灰色版: 取 id-90000000 的图去色.
 * 地图块 tile -> 文件 "t<tile>", 帧为以图高为边的正方格横排.
 */
public class ImagePointer {

	public int imgID;
	public int m_imgw;			// 帧宽
	private int m_imgh;			// 帧高
	private int m_index;		// 当前帧, -1 = 整图
	private Image m_img;

	private static Hashtable s_cache = new Hashtable();	// 文件名 -> Image
	private static Hashtable s_obj = new Hashtable();	// 由精灵/地图块载入的文件名

	/** 不分帧: draw 画整图 (如 Digit 的数字条) */
	public ImagePointer(int id) {
		this(id, -1);
	}

	public ImagePointer(int id, int index) {
		m_index = index;
		resetImgID(id);
	}

	public void resetImgID(int id) {
		imgID = id;
		// Frame size comes from the id digits; e.g. 1234816 gives file i123 with a 48 by 16 frame.
		m_img = getImage(id, false);
		int b = id >= 90000000 ? id - 90000000 : id;
		m_imgw = b >= 100000 ? b % 10000 / 100 : 0;
		m_imgh = b >= 100000 ? b % 100 : 0;
		if (m_img != null) {
			// Zero or oversized frame sizes fall back to the whole image; if the image is missing,
			// the digit values stay.
			if (m_imgw == 0 || m_imgw > m_img.getWidth())
				m_imgw = m_img.getWidth();
			if (m_imgh == 0 || m_imgh > m_img.getHeight())
				m_imgh = m_img.getHeight();
		}
	}

	public int getID() {
		return imgID;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	public int getImageSeparatedWidth() {
		return m_imgw;
	}

	public int getImageWidth() {
		return m_img != null ? m_img.getWidth() : m_imgw;
	}

	public int getImageHeight() {
		return m_imgh;
	}

	/** 画当前帧 (或整图), trans 为 Sprite.TRANS_* */
	public void draw(Graphics g, int x, int y, int trans) {
		if (m_img == null)
			m_img = getImage(imgID, false);
		if (m_img == null || m_imgw <= 0 || m_imgh <= 0)
			return;
		if (m_index < 0) {
			g.drawRegion(m_img, 0, 0, m_img.getWidth(), m_img.getHeight(), trans, x, y, 0);
			return;
		}
		// The double modulo wraps any index, negative ones included, into 0..n-1; e.g. with n=6,
		// index -1 gives frame 5.
		int cols = m_img.getWidth() / m_imgw;
		int n = cols * (m_img.getHeight() / m_imgh);
		int i = n > 0 ? (m_index % n + n) % n : 0;
		g.drawRegion(m_img, i % cols * m_imgw, i / cols * m_imgh, m_imgw, m_imgh, trans, x, y, 0);
	}

	public void free() {
		freeImage(imgID);
		m_img = null;
	}

	private static String resName(int id) {
		if (id >= 90000000)
			id -= 90000000;
		return "i" + (id < 100000 ? id : id / 10000);
	}

	private static Image load(String name) {
		Image img = (Image) s_cache.get(name);
		if (img != null)
			return img;
		try {
			// A missing stream, undecodable data or any exception returns null without caching, so
			// later calls try again.
			InputStream is = MyMidlet.getFiledatainput(name);
			if (is == null)
				return null;
			Bitmap bmp = BitmapFactory.decodeStream(is);
			is.close();
			if (bmp == null)
				return null;
			img = Image.createImage(bmp);
			s_cache.put(name, img);
		} catch (Exception e) {
			return null;
		}
		return img;
	}

	public static Image getImage(int id) {
		return getImage(id, false);
	}

	/** obj: 地图物件/精灵用图, 换地图时由 clearObjImg 释放 */
	public static Image getImage(int id, boolean obj) {
		String name = resName(id);
		// Grey ids use the "g" cache entry; on a miss the colored source is loaded and cached
		// under its own name, then desaturated into a new bitmap.
		if (id >= 90000000)
			name += "g";
		if (obj)
			s_obj.put(name, name);
		Image img = (Image) s_cache.get(name);
		if (img != null || id < 90000000)
			return img != null ? img : load(name);
		Image src = load(resName(id));
		if (src == null)
			return null;
		// 灰色版
		Bitmap b = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(b).drawBitmap(src.getBitmap(), 0, 0, p);
		img = Image.createImage(b);
		s_cache.put(name, img);
		return img;
	}

	public static void freeImage(int id) {
		String name = resName(id);
		s_cache.remove(name);
		// Drops both colored and grey entries; the name stays in s_obj unless freeRemove is used.
		s_cache.remove(name + "g");
	}

	public static void freeRemove(int id) {
		freeImage(id);
		s_obj.remove(resName(id));
	}

	public static void clearObjImg() {
		for (Enumeration e = s_obj.keys(); e.hasMoreElements();)
			s_cache.remove(e.nextElement());
		s_obj.clear();
	}

	public static void freeWndImage() {
		// Rebuilds the cache with only the names in s_obj, dropping all others.
		Hashtable keep = new Hashtable();
		for (Enumeration e = s_obj.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (s_cache.get(k) != null)
				keep.put(k, s_cache.get(k));
		}
		s_cache = keep;
	}

	private static Image tile(int tile) {
		String name = "t" + tile;
		s_obj.put(name, name);
		return load(name);
	}

	/** 地图块 (陷阱/采集点) 绘制点到图左上角的偏移 */
	public static int getTileOffx(int tile) {
		Image img = tile(tile);
		// x offset is half of a square frame's side and y offset is the full height, so the
		// drawing point is at the image's bottom middle.
		return img == null ? 0 : Math.min(img.getWidth(), img.getHeight()) / 2;
	}

	public static int getTileOffy(int tile) {
		Image img = tile(tile);
		return img == null ? 0 : img.getHeight();
	}

	public static void drawMapTile(Graphics g, int tile, int x, int y, int frame) {
		Image img = tile(tile);
		if (img == null)
			return;
		int h = img.getHeight();
		int w = Math.min(img.getWidth(), h);
		// Frames are squares of side h laid out left to right; e.g. a 96x32 strip has 3 frames,
		// and frame 4 draws the second one.
		int n = img.getWidth() / w;
		g.drawRegion(img, frame % n * w, 0, w, h, 0, x, y, 0);
	}
}
